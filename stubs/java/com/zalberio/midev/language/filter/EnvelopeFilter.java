// Stand-in for the host framework.
package com.zalberio.midev.language.filter;

import com.zalberio.midev.geometry.Envelope;

public final class EnvelopeFilter extends LogicalFilter
{
    private final String m_geometryAttributeName;
    private final Envelope m_searchEnvelope;

    public EnvelopeFilter(String geometryAttributeName, Envelope searchEnvelope)
    {
        m_geometryAttributeName = geometryAttributeName;
        m_searchEnvelope = searchEnvelope;
    }

    public String getGeometryAttributeName()
    {
        return m_geometryAttributeName;
    }

    public Envelope getSearchEnvelope()
    {
        return m_searchEnvelope;
    }
}
