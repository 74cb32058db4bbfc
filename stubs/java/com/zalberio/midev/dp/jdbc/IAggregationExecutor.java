// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.language.aggregation.AggregatingSearch;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

public interface IAggregationExecutor
{
    ResultSet execute(Connection connection, IJDBCTableDefinition tableDefinition, IJDBCTableMetadata tableMetadata,
                      AggregatingSearch search, Map<CursorProperties, Object> cursorProperties);
}
