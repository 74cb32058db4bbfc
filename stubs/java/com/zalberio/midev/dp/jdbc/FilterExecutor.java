// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.dp.jdbc.core.JDBCUtilities;
import com.zalberio.midev.dp.sql.support.internal.BoundParameter;
import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;
import com.zalberio.midev.dp.sql.support.internal.SQLFragment;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.util.OrderByDirection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

public abstract class FilterExecutor implements IFilterExecutor
{
    protected final FilterToSQL m_filterToSql;

    protected FilterExecutor(FilterToSQL filterToSql)
    {
        m_filterToSql = filterToSql;
    }

    public ResultSet execute(Connection connection, Map<IJDBCTableDefinition, String> tableDefinitions,
                             ITableMetadata tableMetadata, SelectList selectList,
                             SQLFragment<BoundParameter> whereClause, String orderBy, OrderByDirection direction,
                             Map<CursorProperties, Object> cursorProperties, Integer limit, Integer offset)
    {
        SQLFragment.Builder<BoundParameter> query = new SQLFragment.Builder<BoundParameter>().append("SELECT ")
            .append(m_filterToSql.toString(selectList, null)).append(" FROM ");
        String separator = "";
        for (Map.Entry<IJDBCTableDefinition, String> entry : tableDefinitions.entrySet())
        {
            query.append(separator).append(m_filterToSql.getEntityReferenceFromDescription(entry.getKey().getEntityDescription()))
                .append(entry.getValue() == null ? "" : ' ' + entry.getValue());
            separator = ", ";
        }
        if (whereClause != null)
        {
            query.append(" WHERE ").append(whereClause);
        }
        String orderByClause = constructOrderBy(selectList, orderBy, direction);
        if (orderByClause != null)
        {
            query.append(" ORDER BY ").append(orderByClause);
        }
        applyLimitOffsetAndPagination(cursorProperties, limit, offset, query);
        SQLFragment<BoundParameter> sql = query.toSQLFragment();
        return JDBCUtilities.executeSelect(connection, sql.getSQL(), sql.getParams(), false);
    }

    protected String constructOrderBy(SelectList selectList, String orderBy, OrderByDirection direction)
    {
        if (orderBy == null)
        {
            return null;
        }
        return m_filterToSql.quoteIdentifier(orderBy) + (direction == OrderByDirection.DESC ? " DESC" : " ASC");
    }

    @SuppressWarnings("rawtypes")
    protected void applyLimitOffsetAndPagination(Map<CursorProperties, Object> cursorProperties, Integer limit,
                                                 Integer offset, SQLFragment.Builder query)
    {
    }
}
