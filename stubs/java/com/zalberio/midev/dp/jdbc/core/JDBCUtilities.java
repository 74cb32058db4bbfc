// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc.core;

import com.zalberio.midev.data.DataSourceNamespace;
import com.zalberio.midev.dp.jdbc.JDBCDataProviderRuntimeException;
import com.zalberio.midev.dp.sql.support.internal.BoundParameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

public final class JDBCUtilities
{
    private JDBCUtilities()
    {
    }

    public static ResultSet executeSelect(Connection connection, String sql, List<?> params, boolean updatable)
    {
        PreparedStatement statement = null;
        try
        {
            statement = connection.prepareStatement(sql);
            bind(statement, 1, params);
            statement.closeOnCompletion();
            return statement.executeQuery();
        }
        catch (SQLException e)
        {
            DbUtils.closeQuietly(statement);
            throw new JDBCDataProviderRuntimeException(e.getMessage(), e);
        }
    }

    public static void bind(PreparedStatement statement, int firstIndex, List<?> params) throws SQLException
    {
        if (params == null)
        {
            return;
        }
        for (Object param : params)
        {
            Object value = param instanceof BoundParameter ? ((BoundParameter) param).getValue().getValue() : param;
            statement.setObject(firstIndex++, value);
        }
    }

    public static String getSchema(DataSourceNamespace namespace, Connection connection)
    {
        if (namespace != null && namespace.getSchema() != null)
        {
            return namespace.getSchema();
        }
        try
        {
            return connection.getSchema();
        }
        catch (SQLException e)
        {
            throw new JDBCDataProviderRuntimeException(e.getMessage(), e);
        }
    }
}
