// Stand-in for the host framework.
package com.zalberio.midev.dp.sql.support.internal;

import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;

public final class GenericAggregationSyntax implements IAggregationSyntax
{
    private final FilterToSQL m_filterToSQL;

    public GenericAggregationSyntax(FilterToSQL filterToSQL)
    {
        m_filterToSQL = filterToSQL;
    }

    @Override
    public String operationToSQL(AggregatingQueryAttribute attribute)
    {
        switch (attribute.getAggregatingOperation())
        {
        case COUNT:
        case SUM:
        case MIN:
        case MAX:
        case AVG:
            String argument = attribute.getAttributeName() == null ? "*"
                : m_filterToSQL.quoteIdentifier(attribute.getAttributeName());
            return attribute.getAggregatingOperation().name() + '(' + argument + ')';
        default:
            throw new UnsupportedOperationException(attribute.getAggregatingOperation().name());
        }
    }
}
