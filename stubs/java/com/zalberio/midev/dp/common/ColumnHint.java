// Stand-in for the host framework.
package com.zalberio.midev.dp.common;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.metadata.Metadata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ColumnHint
{
    private final String m_name;
    private final Map<String, Metadata> m_metadata = new HashMap<>();
    private AttributeType m_attributeType;
    private boolean m_nullable;
    private Boolean m_readOnly;
    private SpatialInfo m_spatialInfo;
    private Envelope m_extents;

    public ColumnHint(String name)
    {
        m_name = name;
    }

    public static ColumnHint getColumnHint(List<ColumnHint> hints, String name)
    {
        for (ColumnHint hint : hints)
        {
            if (hint.m_name.equalsIgnoreCase(name))
            {
                return hint;
            }
        }
        return null;
    }

    public Map<String, Metadata> getMetadata()
    {
        return m_metadata;
    }

    public AttributeType getAttributeType()
    {
        return m_attributeType;
    }

    public void setAttributeType(AttributeType attributeType)
    {
        m_attributeType = attributeType;
    }

    public void setNullable(boolean nullable)
    {
        m_nullable = nullable;
    }

    public Boolean isReadOnly()
    {
        return m_readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        m_readOnly = readOnly;
    }

    public SpatialInfo getSpatialInfo()
    {
        return m_spatialInfo;
    }

    public void setSpatialInfo(SpatialInfo spatialInfo)
    {
        m_spatialInfo = spatialInfo;
    }

    public Envelope getExtents()
    {
        return m_extents;
    }

    public void setExtents(Envelope extents)
    {
        m_extents = extents;
    }
}
