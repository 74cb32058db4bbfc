// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.IDataSourceTable;

public interface IJDBCTable extends IDataSourceTable
{
    @Override
    IJDBCTableDefinition getDefinition();

    IJDBCDataSource getDataSource();

    @Override
    IJDBCTableMetadata getMetadata();
}
