package com.zalberio.midev.dp.geopackage.exception;

import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * The directory of a GeoPackage file is not writable.
 */
public class CannotWriteException extends MapInfoRuntimeException
{
    /**
     * The message names the directory; no cause is attached.
     */
    public CannotWriteException(String directory)
    {
        super("Cannot write to directory: " + directory, null);
    }
}
