// Stand-in for the host framework.
package com.zalberio.midev.language.aggregation;

public final class AggregatingQueryAttribute
{
    public enum AggregatingOperation
    {
        COUNT, SUM, MIN, MAX, AVG, MBR
    }

    private final AggregatingOperation m_operation;
    private final String m_attributeName;
    private final String m_alias;

    public AggregatingQueryAttribute(AggregatingOperation operation, String attributeName, String alias)
    {
        m_operation = operation;
        m_attributeName = attributeName;
        m_alias = alias;
    }

    public AggregatingOperation getAggregatingOperation()
    {
        return m_operation;
    }

    public String getAttributeName()
    {
        return m_attributeName;
    }

    public String getAlias()
    {
        return m_alias;
    }
}
