package com.zalberio.midev.dp.geopackage.exception;

import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * A geometry column's srs id gives no coordinate system.
 */
public class CoordSysNotFoundException extends MapInfoRuntimeException
{
    /**
     * Fixed message and no cause; it does not name the srs id.
     */
    public CoordSysNotFoundException()
    {
        super("No coordinate system found for the geometry column.", null);
    }
}
