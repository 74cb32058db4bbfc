/*
 * Wraps a failure while reading or writing GeoPackage data, keeping the underlying exception as
 * the cause when there is one.
 */
package com.zalberio.midev.dp.geopackage.exception;

import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * Reading or writing a GeoPackage failed.
 */
public class GeoPackageDataAccessException extends MapInfoRuntimeException
{
    public GeoPackageDataAccessException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
