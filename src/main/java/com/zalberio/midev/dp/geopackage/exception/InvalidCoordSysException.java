package com.zalberio.midev.dp.geopackage.exception;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * A coordinate system that does not fit the geometry column's srs id.
 */
public class InvalidCoordSysException extends MapInfoRuntimeException
{
    /**
     * The coordinate system must not be null; the message shows its EPSG code, for example
     * EPSG:3857.
     */
    public InvalidCoordSysException(CoordSys coordSys)
    {
        super("Coordinate system not valid for the geometry column: EPSG:" + coordSys.getEPSGCode(), null);
    }
}
