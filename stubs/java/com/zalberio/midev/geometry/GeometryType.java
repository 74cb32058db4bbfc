// Stand-in for the host framework.
package com.zalberio.midev.geometry;

public enum GeometryType
{
    POINT, LINE_STRING, POLYGON, MULTI_POINT, MULTI_CURVE, MULTI_POLYGON, MULTI_FEATURE_GEOMETRY
}
