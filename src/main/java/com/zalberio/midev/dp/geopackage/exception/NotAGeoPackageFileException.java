/*
 * Reports a file that is not a GeoPackage; the message names the file and the reason, and no cause
 * is attached.
 */
package com.zalberio.midev.dp.geopackage.exception;

import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * The file is not a GeoPackage.
 */
public class NotAGeoPackageFileException extends MapInfoRuntimeException
{
    public NotAGeoPackageFileException(String fileName, String message)
    {
        super(fileName + " is not a GeoPackage file: " + message, null);
    }
}
