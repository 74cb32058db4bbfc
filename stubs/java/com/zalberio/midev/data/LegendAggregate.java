// Stand-in for the host framework.
package com.zalberio.midev.data;

import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.style.IStyle;

public final class LegendAggregate
{
    private final IStyle m_style;
    private final GeometryType m_geometryType;
    private final long m_count;
    private final String m_description;

    public LegendAggregate(IStyle style, GeometryType geometryType, long count, String description)
    {
        m_style = style;
        m_geometryType = geometryType;
        m_count = count;
        m_description = description;
    }

    public IStyle getStyle()
    {
        return m_style;
    }

    public GeometryType getGeometryType()
    {
        return m_geometryType;
    }

    public long getCount()
    {
        return m_count;
    }

    public String getDescription()
    {
        return m_description;
    }
}
