// Stand-in for the host framework.
package com.zalberio.midev.dbms.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface IJDBCConnectionProvider
{
    Connection getConnection() throws SQLException;
}
