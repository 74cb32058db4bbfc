// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;

import java.sql.Connection;

public interface IJDBCDataSource
{
    IDataSourceDefinition getDefinition();

    Connection obtainConnection();

    IAttributeValueHandlerFactory getAttributeValueHandlerFactory();
}
