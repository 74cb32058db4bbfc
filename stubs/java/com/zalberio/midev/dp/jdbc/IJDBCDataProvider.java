// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.dbms.jdbc.IJDBCConnectionDefinition;

public interface IJDBCDataProvider
{
    IJDBCDataSource openDataSource(IDataSourceDefinition dataSourceDefinition);

    JDBCDataSourceDefinition createDataSourceDefinition(IJDBCConnectionDefinition connectionDefinition);
}
