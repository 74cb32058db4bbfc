// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.dbms.jdbc.IJDBCConnectionDefinition;

public interface IJDBCDataProvider
{
    IJDBCDataSource openDataSource(IDataSourceDefinition dataSourceDefinition);

    JDBCDataSourceDefinition createDataSourceDefinition(IJDBCConnectionDefinition connectionDefinition);
}
