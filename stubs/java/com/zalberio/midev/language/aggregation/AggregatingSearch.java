// Stand-in for the host framework.
package com.zalberio.midev.language.aggregation;

import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.util.OrderByDirection;

import java.util.List;

public final class AggregatingSearch implements ISearch
{
    public static final class GroupByItem
    {
        private final String m_function;
        private final String m_attributeName;
        private final int[] m_arguments;

        public GroupByItem(String function, String attributeName, int... arguments)
        {
            m_function = function;
            m_attributeName = attributeName;
            m_arguments = arguments;
        }

        public String getFunction()
        {
            return m_function;
        }

        public String getAttributeName()
        {
            return m_attributeName;
        }

        public int[] getArguments()
        {
            return m_arguments;
        }
    }

    private final List<AggregatingQueryAttribute> m_queryAttributes;
    private final List<GroupByItem> m_groupByItems;
    private final LogicalFilter m_filter;
    private final String m_orderBy;
    private final OrderByDirection m_direction;
    private final Integer m_limit;
    private final Integer m_offset;

    public AggregatingSearch(List<AggregatingQueryAttribute> queryAttributes, List<GroupByItem> groupByItems,
                             LogicalFilter filter, String orderBy, OrderByDirection direction, Integer limit,
                             Integer offset)
    {
        m_queryAttributes = queryAttributes;
        m_groupByItems = groupByItems;
        m_filter = filter;
        m_orderBy = orderBy;
        m_direction = direction;
        m_limit = limit;
        m_offset = offset;
    }

    public List<AggregatingQueryAttribute> getQueryAttributes()
    {
        return m_queryAttributes;
    }

    public List<GroupByItem> getGroupByItems()
    {
        return m_groupByItems;
    }

    public LogicalFilter getFilter()
    {
        return m_filter;
    }

    public String getOrderBy()
    {
        return m_orderBy;
    }

    public OrderByDirection getOrderByDirection()
    {
        return m_direction;
    }

    public Integer getLimit()
    {
        return m_limit;
    }

    public Integer getOffset()
    {
        return m_offset;
    }
}
