// Stand-in for the host framework.
// proj4j knows only earth-bound systems, so no coordinate system is engineering.
package com.zalberio.midev.coordsys.util;

import com.zalberio.midev.coordsys.CoordSys;

import org.locationtech.proj4j.proj.LongLatProjection;

public final class CoordSysUtilities
{
    private CoordSysUtilities()
    {
    }

    public static boolean isProjected(CoordSys coordSys)
    {
        return !(coordSys.getCRS().getProjection() instanceof LongLatProjection);
    }

    public static boolean isEngineering(CoordSys coordSys)
    {
        return false;
    }
}
