// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.language.filter;

import com.zalberio.midev.geometry.Envelope;

/** Selects the features whose geometry's bounds meet the search envelope. */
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
