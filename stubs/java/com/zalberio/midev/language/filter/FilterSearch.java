// Stand-in for the host framework.
package com.zalberio.midev.language.filter;

import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.util.OrderByDirection;

public final class FilterSearch implements ISearch
{
    private final SelectList m_selectList;
    private final LogicalFilter m_filter;
    private final String m_orderBy;
    private final OrderByDirection m_direction;
    private final Integer m_limit;
    private final Integer m_offset;

    public FilterSearch(SelectList selectList, LogicalFilter filter, String orderBy, OrderByDirection direction,
                        Integer limit, Integer offset)
    {
        m_selectList = selectList;
        m_filter = filter;
        m_orderBy = orderBy;
        m_direction = direction;
        m_limit = limit;
        m_offset = offset;
    }

    public static FilterSearch searchALL()
    {
        return new FilterSearch(null, null, null, null, null, null);
    }

    public SelectList getSelectList()
    {
        return m_selectList;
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
