package com.zalberio.midev.dp.geopackage.exception;

import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * The native GeoPackage extension could not be loaded.
 */
public class GeoPackageSpatialExtensionException extends MapInfoRuntimeException
{
    /**
     * The cause must not be null, since its message is read into this one.
     */
    public GeoPackageSpatialExtensionException(Throwable cause)
    {
        super("Unable to load the GeoPackage extension: " + cause.getMessage(), cause);
    }
}
