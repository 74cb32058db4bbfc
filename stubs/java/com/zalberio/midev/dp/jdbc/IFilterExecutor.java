// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.util.OrderByDirection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

public interface IFilterExecutor
{
    ResultSet execute(Connection connection, Map<IJDBCTableDefinition, String> tableDefinitions,
                      ITableMetadata tableMetadata, SelectList selectList, LogicalFilter filter, String orderBy,
                      OrderByDirection direction, Map<CursorProperties, Object> cursorProperties, Integer limit,
                      Integer offset);

    ResultSet execute(Connection connection, Map<IJDBCTableDefinition, String> tableDefinitions,
                      ITableMetadata tableMetadata, SelectList selectList, EnvelopeFilter filter, String orderBy,
                      OrderByDirection direction, Map<CursorProperties, Object> cursorProperties, Integer limit,
                      Integer offset);
}
