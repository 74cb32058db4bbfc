// Stand-in for the host framework.
package com.zalberio.midev.data;

import java.util.List;

public final class LegendMetadata
{
    private final List<LegendAggregate> m_aggregates;

    public LegendMetadata(List<LegendAggregate> aggregates)
    {
        m_aggregates = aggregates;
    }

    public List<LegendAggregate> getAggregates()
    {
        return m_aggregates;
    }
}
