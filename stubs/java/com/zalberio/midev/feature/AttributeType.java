// Stand-in for the host framework.
package com.zalberio.midev.feature;

public enum AttributeType
{
    STRING, INTEGER, DOUBLE, BINARY, DATE, DATE_TIME, FEATURE_GEOMETRY, STYLE
}
