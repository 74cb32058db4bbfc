// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.language.aggregation.AggregatingSearch;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

public interface IAggregationExecutor
{
    /** The aggregates, one row a group; the result set closes its statement. */
    ResultSet execute(Connection connection, IJDBCTableDefinition tableDefinition, IJDBCTableMetadata tableMetadata,
                      AggregatingSearch search, Map<CursorProperties, Object> cursorProperties);
}
