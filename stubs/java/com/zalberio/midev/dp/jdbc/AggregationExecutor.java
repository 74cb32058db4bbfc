// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.dp.jdbc.core.JDBCUtilities;
import com.zalberio.midev.dp.sql.support.internal.BoundParameter;
import com.zalberio.midev.dp.sql.support.internal.SQLFragment;
import com.zalberio.midev.language.aggregation.AggregatingSearch;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Map;

public final class AggregationExecutor implements IAggregationExecutor
{
    private final IAggregationQueryBuilder m_queryBuilder;

    public AggregationExecutor(IAggregationQueryBuilder queryBuilder)
    {
        m_queryBuilder = queryBuilder;
    }

    @Override
    public ResultSet execute(Connection connection, IJDBCTableDefinition tableDefinition, IJDBCTableMetadata tableMetadata,
                             AggregatingSearch search, Map<CursorProperties, Object> cursorProperties)
    {
        SQLFragment<BoundParameter> query = m_queryBuilder.buildQuery(search,
            Collections.singletonMap(tableDefinition, (String) null), tableMetadata, cursorProperties);
        return JDBCUtilities.executeSelect(connection, query.getSQL(), query.getParams(), false);
    }
}
