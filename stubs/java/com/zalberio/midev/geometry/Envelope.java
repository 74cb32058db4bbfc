// Stand-in for the host framework.
package com.zalberio.midev.geometry;

import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public final class Envelope
{
    private final SpatialInfo m_spatialInfo;
    private final double m_llx;
    private final double m_lly;
    private final double m_urx;
    private final double m_ury;

    public Envelope(SpatialInfo spatialInfo, double llx, double lly, double urx, double ury)
    {
        m_spatialInfo = spatialInfo;
        m_llx = llx;
        m_lly = lly;
        m_urx = urx;
        m_ury = ury;
    }

    public boolean isEmpty()
    {
        return !(m_llx <= m_urx && m_lly <= m_ury);
    }

    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }

    public double getLLX()
    {
        return m_llx;
    }

    public double getLLY()
    {
        return m_lly;
    }

    public double getURX()
    {
        return m_urx;
    }

    public double getURY()
    {
        return m_ury;
    }

    public Envelope getCopy(SpatialInfo spatialInfo)
    {
        CoordinateTransform transform = new CoordinateTransformFactory().createTransform(
            m_spatialInfo.getCoordSys().getCRS(), spatialInfo.getCoordSys().getCRS());
        double[][] corners = { { m_llx, m_lly }, { m_llx, m_ury }, { m_urx, m_lly }, { m_urx, m_ury } };
        double llx = Double.MAX_VALUE, lly = Double.MAX_VALUE, urx = -Double.MAX_VALUE, ury = -Double.MAX_VALUE;
        for (double[] corner : corners)
        {
            ProjCoordinate target = transform.transform(new ProjCoordinate(corner[0], corner[1]), new ProjCoordinate());
            llx = Math.min(llx, target.x);
            lly = Math.min(lly, target.y);
            urx = Math.max(urx, target.x);
            ury = Math.max(ury, target.y);
        }
        return new Envelope(spatialInfo, llx, lly, urx, ury);
    }
}
