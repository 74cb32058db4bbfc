// Stand-in for the host framework.
package com.zalberio.midev.util;

import com.zalberio.midev.geometry.Envelope;

import java.util.Objects;

public final class LegendMetadataKey
{
    private final String m_column;
    private final Envelope m_view;

    public LegendMetadataKey(String column, Envelope view)
    {
        m_column = column;
        m_view = view;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof LegendMetadataKey && Objects.equals(m_column, ((LegendMetadataKey) o).m_column)
            && Objects.equals(m_view, ((LegendMetadataKey) o).m_view);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_column, m_view);
    }
}
