package com.zalberio.midev.dp.geopackage.exception;

import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * The table is not a GeoPackage feature table.
 */
public class NotAGeoPackageTableException extends MapInfoRuntimeException
{
    /**
     * The message leads with the table name, then the reason; no cause.
     */
    public NotAGeoPackageTableException(String table, String message)
    {
        super(table + " is not a GeoPackage feature table: " + message, null);
    }
}
