// Stand-in for the host framework, which is not to be had here: only what the provider calls.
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
