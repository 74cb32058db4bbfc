// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.DataSourceEntityDescription;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;

import java.util.List;

/** What a JDBC table is built from and searched with. */
public interface IJDBCTableDefinition extends ITableDefinition
{
    String getName();

    DataSourceEntityDescription getEntityDescription();

    IJDBCMetadataBuilder getMetadataBuilder();

    FilterToSQL getFilterToSQL();

    IFilterExecutor getFilterExecutor();

    IAggregationExecutor getAggregationExecutor();

    List<ColumnHint> getHints();

    boolean isReadOnly();

    /** Whether the table's schema may change while it is open. */
    boolean isVolatile();
}
