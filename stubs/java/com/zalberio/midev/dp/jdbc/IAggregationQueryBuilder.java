// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.dp.sql.support.internal.BoundParameter;
import com.zalberio.midev.dp.sql.support.internal.SQLFragment;
import com.zalberio.midev.language.aggregation.AggregatingSearch;

import java.util.Map;

public interface IAggregationQueryBuilder
{
    SQLFragment<BoundParameter> buildQuery(AggregatingSearch search, Map<IJDBCTableDefinition, String> tableDefinitions,
                                           IJDBCTableMetadata tableMetadata,
                                           Map<CursorProperties, Object> cursorProperties);
}
