// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.DataSourceEntityDescription;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;

import java.util.List;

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

    boolean isVolatile();
}
