// Stand-in for the host framework.
package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;

public final class SpatialInfo
{
    private final CoordSys m_coordSys;

    private SpatialInfo(CoordSys coordSys)
    {
        m_coordSys = coordSys;
    }

    public static SpatialInfo create(CoordSys coordSys)
    {
        return new SpatialInfo(coordSys);
    }

    public CoordSys getCoordSys()
    {
        return m_coordSys;
    }
}
