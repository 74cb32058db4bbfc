// Stand-in for the host framework.
package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeValue;

public final class AttributeFilter extends LogicalFilter
{
    public enum FilterOperator
    {
        EQUAL("="), NOT_EQUAL("<>"), LESS_THAN("<"), LESS_THAN_OR_EQUAL("<="), GREATER_THAN(">"), GREATER_THAN_OR_EQUAL(">=");

        private final String m_sql;

        FilterOperator(String sql)
        {
            m_sql = sql;
        }

        public String toSQL()
        {
            return m_sql;
        }
    }

    private final String m_attributeName;
    private final FilterOperator m_operator;
    private final IAttributeValue m_argument;

    public AttributeFilter(String attributeName, FilterOperator operator, IAttributeValue argument)
    {
        m_attributeName = attributeName;
        m_operator = operator;
        m_argument = argument;
    }

    public String getAttributeName()
    {
        return m_attributeName;
    }

    public FilterOperator getFilterOperator()
    {
        return m_operator;
    }

    public IAttributeValue getFilterArgument()
    {
        return m_argument;
    }
}
