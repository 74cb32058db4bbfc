// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;

import java.sql.Connection;

public interface IJDBCDataSource
{
    IDataSourceDefinition getDefinition();

    /** A new connection, which the caller closes. */
    Connection obtainConnection();

    /** The factory of the handlers that tables read and write values through. */
    IAttributeValueHandlerFactory getAttributeValueHandlerFactory();
}
