// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.feature;

public enum AttributeType
{
    STRING, INTEGER, DOUBLE, BINARY, DATE, DATE_TIME, FEATURE_GEOMETRY, STYLE
}
