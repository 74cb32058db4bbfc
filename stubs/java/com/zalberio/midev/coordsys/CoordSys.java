// Stand-in for the host framework.
package com.zalberio.midev.coordsys;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;

public final class CoordSys
{
    private static final CRSFactory FACTORY = new CRSFactory();

    private final int m_epsgCode;
    private final CoordinateReferenceSystem m_crs;

    public CoordSys(int epsgCode)
    {
        m_epsgCode = epsgCode;
        m_crs = FACTORY.createFromName("EPSG:" + epsgCode);
    }

    public int getEPSGCode()
    {
        return m_epsgCode;
    }

    public CoordinateReferenceSystem getCRS()
    {
        return m_crs;
    }

    public boolean equivalent(CoordSys other)
    {
        return other != null && m_crs.getParameterString().equals(other.m_crs.getParameterString());
    }
}
