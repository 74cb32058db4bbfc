// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dbms.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface IJDBCConnectionProvider
{
    /** A new connection, which the caller closes. */
    Connection getConnection() throws SQLException;
}
