// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.dbms.jdbc.IJDBCConnectionDefinition;
import com.zalberio.midev.dbms.jdbc.IJDBCConnectionProvider;
import com.zalberio.midev.dbms.jdbc.JDBCConnectionProperties;
import com.zalberio.midev.dp.DataSourceSupport;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;

public final class JDBCDataSourceSupport
{
    private final JDBCConnectionProperties m_connectionProperties;
    private final IJDBCConnectionProvider m_connectionProvider;
    private volatile boolean m_closed;

    public JDBCDataSourceSupport(JDBCDataSourceDefinition definition, JDBCConnectionProperties connectionProperties,
                                 IJDBCConnectionProvider connectionProvider)
    {
        m_connectionProperties = connectionProperties;
        m_connectionProvider = connectionProvider;
    }

    public static IJDBCConnectionProvider getConnectionProvider(IJDBCConnectionDefinition connectionDefinition)
    {
        return () -> DriverManager.getConnection(connectionDefinition.getURL(), connectionDefinition.getProperties());
    }

    public static JDBCConnectionProperties getConnectionProperties(IJDBCConnectionProvider connectionProvider)
    {
        try (Connection connection = connectionProvider.getConnection())
        {
            DatabaseMetaData metaData = connection.getMetaData();
            return new JDBCConnectionProperties(metaData.isReadOnly(), metaData.getUserName(),
                metaData.getCatalogSeparator(), metaData.getIdentifierQuoteString(), metaData.getDatabaseProductName(),
                metaData.getDatabaseProductVersion(), metaData.supportsStoredProcedures(),
                metaData.supportsCatalogsInDataManipulation() ? connection.getCatalog() : null);
        }
        catch (SQLException e)
        {
            throw new JDBCDataProviderRuntimeException(e.getMessage(), e);
        }
    }

    public static DataSourceSupport.IKey createKey(IJDBCTableDefinition tableDefinition)
    {
        return new TableKey(tableDefinition);
    }

    public JDBCConnectionProperties getConnectionProperties()
    {
        return m_connectionProperties;
    }

    public Connection obtainConnection()
    {
        if (m_closed)
        {
            throw new IllegalStateException("The data source is closed.");
        }
        try
        {
            return m_connectionProvider.getConnection();
        }
        catch (SQLException e)
        {
            throw new JDBCDataProviderRuntimeException(e.getMessage(), e);
        }
    }

    public void close()
    {
        m_closed = true;
    }

    private static final class TableKey implements DataSourceSupport.IKey
    {
        private final IJDBCTableDefinition m_definition;

        TableKey(IJDBCTableDefinition definition)
        {
            m_definition = definition;
        }

        @Override
        public boolean equals(Object o)
        {
            return o instanceof TableKey && m_definition.equals(((TableKey) o).m_definition);
        }

        @Override
        public int hashCode()
        {
            return m_definition.hashCode();
        }
    }
}
