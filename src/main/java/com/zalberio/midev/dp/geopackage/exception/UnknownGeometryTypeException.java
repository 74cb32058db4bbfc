package com.zalberio.midev.dp.geopackage.exception;

import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * A geometry type that GeoPackage legends do not know.
 */
public class UnknownGeometryTypeException extends MapInfoRuntimeException
{
    /**
     * The message carries the type name as given, with no cause.
     */
    public UnknownGeometryTypeException(String geometryType)
    {
        super("Unknown geometry type: " + geometryType, null);
    }
}
