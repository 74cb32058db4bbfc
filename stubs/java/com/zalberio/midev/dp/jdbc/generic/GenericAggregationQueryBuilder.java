// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc.generic;

import com.zalberio.midev.dp.jdbc.IJDBCTableDefinition;
import com.zalberio.midev.dp.jdbc.IJDBCTableMetadata;
import com.zalberio.midev.dp.sql.support.internal.BoundParameter;
import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;
import com.zalberio.midev.dp.sql.support.internal.IAggregationSyntax;
import com.zalberio.midev.dp.sql.support.internal.SQLFragment;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.util.OrderByDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GenericAggregationQueryBuilder
{
    private final FilterToSQL m_filterToSQL;
    private final IAggregationSyntax m_syntax;
    private final GenericFunctionToSQL m_functionToSQL;

    public GenericAggregationQueryBuilder(FilterToSQL filterToSQL, IAggregationSyntax syntax,
                                          GenericFunctionToSQL functionToSQL)
    {
        m_filterToSQL = filterToSQL;
        m_syntax = syntax;
        m_functionToSQL = functionToSQL;
    }

    public String constructSelect(AggregatingSearch search)
    {
        List<String> items = new ArrayList<>();
        for (AggregatingSearch.GroupByItem item : search.getGroupByItems())
        {
            items.add(toSQL(item) + " AS " + m_filterToSQL.quoteIdentifier(item.getAttributeName()));
        }
        for (AggregatingQueryAttribute attribute : search.getQueryAttributes())
        {
            items.add(m_syntax.operationToSQL(attribute) + " AS " + m_filterToSQL.quoteIdentifier(attribute.getAlias()));
        }
        return String.join(", ", items);
    }

    public String constructFrom(Map<IJDBCTableDefinition, String> tableDefinitions)
    {
        List<String> tables = new ArrayList<>();
        for (Map.Entry<IJDBCTableDefinition, String> entry : tableDefinitions.entrySet())
        {
            String reference = m_filterToSQL.getEntityReferenceFromDescription(entry.getKey().getEntityDescription());
            tables.add(entry.getValue() == null ? reference : reference + ' ' + entry.getValue());
        }
        return String.join(", ", tables);
    }

    public String constructGroupBy(AggregatingSearch search, IJDBCTableMetadata tableMetadata)
    {
        List<String> items = new ArrayList<>();
        for (AggregatingSearch.GroupByItem item : search.getGroupByItems())
        {
            items.add(toSQL(item));
        }
        return items.isEmpty() ? null : String.join(", ", items);
    }

    public String constructOrderBy(AggregatingSearch search)
    {
        if (search.getOrderBy() == null)
        {
            return null;
        }
        return m_filterToSQL.quoteIdentifier(search.getOrderBy())
            + (search.getOrderByDirection() == OrderByDirection.DESC ? " DESC" : " ASC");
    }

    public SQLFragment<BoundParameter> buildQuery(String select, String from, SQLFragment<BoundParameter> where,
                                                  String groupBy, String orderBy)
    {
        SQLFragment.Builder<BoundParameter> query = new SQLFragment.Builder<BoundParameter>().append("SELECT ")
            .append(select).append(" FROM ").append(from);
        if (where != null)
        {
            query.append(" WHERE ").append(where);
        }
        if (groupBy != null)
        {
            query.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy != null)
        {
            query.append(" ORDER BY ").append(orderBy);
        }
        return query.toSQLFragment();
    }

    private String toSQL(AggregatingSearch.GroupByItem item)
    {
        String attribute = m_filterToSQL.quoteIdentifier(item.getAttributeName());
        return item.getFunction() == null ? attribute
            : m_functionToSQL.toSQL(item.getFunction(), attribute, item.getArguments());
    }
}
