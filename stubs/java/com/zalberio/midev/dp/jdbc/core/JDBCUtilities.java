// Stand-in for the host framework, which is not to be had here: only what the provider calls.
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

    /**
     * Runs a query with its parameters (plain values or BoundParameters; may be null); closing the
     * result set closes its statement. The stand-in's result sets are forward-only and read-only, so
     * it ignores updatable.
     */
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

    /** Binds the parameters from that index on; a BoundParameter binds its value. */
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
