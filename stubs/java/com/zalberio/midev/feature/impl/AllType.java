// Stand-in for the host framework.
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;

import org.locationtech.jts.geom.Geometry;

public final class AllType implements IAttributeValue
{
    private final Object m_value;

    public AllType(Object value)
    {
        m_value = value;
    }

    @Override
    public AttributeType getDataType()
    {
        if (m_value instanceof Integer || m_value instanceof Long)
            return AttributeType.INTEGER;
        if (m_value instanceof Number)
            return AttributeType.DOUBLE;
        if (m_value instanceof byte[])
            return AttributeType.BINARY;
        if (m_value instanceof MIDate)
            return AttributeType.DATE;
        if (m_value instanceof MIDateTime)
            return AttributeType.DATE_TIME;
        if (m_value instanceof Geometry || m_value instanceof Envelope)
            return AttributeType.FEATURE_GEOMETRY;
        if (m_value instanceof IStyle)
            return AttributeType.STYLE;
        return AttributeType.STRING;
    }

    @Override
    public Object getValue()
    {
        return m_value;
    }

    @Override
    public MIDate getDate()
    {
        return (MIDate) m_value;
    }

    @Override
    public MIDateTime getDateTime()
    {
        return (MIDateTime) m_value;
    }
}
