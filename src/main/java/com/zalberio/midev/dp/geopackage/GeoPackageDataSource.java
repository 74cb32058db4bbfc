/*
 * Opens a GeoPackage database through the SQLite JDBC driver, checks it with GeoPackageValidator
 * during construction, and hands out connections that each have the GeoPackage spatial extension
 * loaded. The constructor derives connection properties and builds one set of SQL helpers: filter
 * translation, filter execution and aggregation. It passes that same set into every named table
 * definition it creates. openTable builds tables under a lock, wraps them as GeoPackage tables,
 * and caches them in the DataSourceSupport delegate; views are additionally wrapped as
 * non-cacheable. When connecting fails, the error is replaced by a file-not-found or cannot-write
 * exception if the database file or its directory explains the failure.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.DataSourceEntityDescription;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dbms.jdbc.IJDBCConnectionDefinition;
import com.zalberio.midev.dbms.jdbc.IJDBCConnectionProvider;
import com.zalberio.midev.dbms.jdbc.JDBCConnectionProperties;
import com.zalberio.midev.dp.DataSourceSupport;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.file.FileConnectionDefinition;
import com.zalberio.midev.dp.geopackage.exception.CannotWriteException;
import com.zalberio.midev.dp.geopackage.exception.GeoPackageDataAccessException;
import com.zalberio.midev.dp.geopackage.exception.GeoPackageSpatialExtensionException;
import com.zalberio.midev.dp.geopackage.exception.UnknownTableDefinitionException;
import com.zalberio.midev.dp.jdbc.AggregationExecutor;
import com.zalberio.midev.dp.jdbc.IAggregationExecutor;
import com.zalberio.midev.dp.jdbc.IFilterExecutor;
import com.zalberio.midev.dp.jdbc.IJDBCDataSource;
import com.zalberio.midev.dp.jdbc.IJDBCMetadataBuilder;
import com.zalberio.midev.dp.jdbc.IJDBCTableDefinition;
import com.zalberio.midev.dp.jdbc.JDBCDataProviderRuntimeException;
import com.zalberio.midev.dp.jdbc.JDBCDataSourceDefinition;
import com.zalberio.midev.dp.jdbc.JDBCDataSourceSupport;
import com.zalberio.midev.dp.jdbc.JDBCNamedQueryTableDefinition;
import com.zalberio.midev.dp.jdbc.JDBCNamedTableDefinition;
import com.zalberio.midev.dp.jdbc.JDBCTable;
import com.zalberio.midev.dp.jdbc.JDBCTableFactory;
import com.zalberio.midev.dp.jdbc.NonCacheableTableWrapper;
import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;
import com.zalberio.midev.dp.jdbc.core.JDBCUtilities;
import com.zalberio.midev.dp.jdbc.core.SyntaxSupport;
import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;
import com.zalberio.midev.dp.sql.support.internal.ISyntaxSupport;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.dbutils.DbUtils;

/**
 * <p>
 * {@link IJDBCDataSource JDBC data source} implementation for GeoPackage, using the SQLite JDBC driver for
 * connectivity.
 * </p>
 * 
 * <p>
 * Enforces GeoPackage validity of the specified database.
 * </p>
 * 
 * <p>
 * Delegates to an underlying JDBC data source for managed connections, tables.
 * </p>
 */
public final class GeoPackageDataSource implements IJDBCDataSource
{
    /** Logger */
    private static final Logger LOG = LoggerFactory.getLogger(GeoPackageDataSource.class);

    /** SQLite extension library entry point */
    private final static String LUCIAD_LIBGPKG_ENTRY_POINT = "sqlite3_gpkg_init";

    /**
     * Runs once when the class is initialised, so the SQLite driver class is loaded before any
     * connection is requested.
     */
    static
    {
        try
        {
            Class.forName("org.sqlite.JDBC");
        }
        catch (ClassNotFoundException e)
        {
            LOG.error(e);
            // A static initializer cannot throw checked exceptions, so the failure is rethrown
            // unchecked; the JVM then reports the class as failing to initialise.
            throw new GeoPackageDataAccessException(e.getMessage(), e);
        }
    }

    /**
     * This is where we create a delegate JDBC data source and mostly delegate the calls to it.
     */
    private final DataSourceSupport m_dataSourceSupport;

    /**
     * Owns the connection provider and the connection properties; obtainConnection and
     * getConnectionProperties go through it.
     */
    private final JDBCDataSourceSupport m_jdbcDataSourceSupport;

    /**
     * Given to every named table definition, which uses it to build table metadata.
     */
    private final IJDBCMetadataBuilder m_metadataBuilder;

    /**
     * The single filter translator shared by the filter executor, the aggregation query builder
     * and each named table definition.
     */
    private final FilterToSQL m_filterToSQL;

    private final IFilterExecutor m_filterExecutor;

    private final IAggregationExecutor m_aggregationExecutor;

    /**
     * Guards openTable so that the cache lookup and the later add happen as one step; two threads
     * asking for the same table cannot both create and register it.
     */
    private final Lock m_lock;

    GeoPackageDataSource(GeoPackageDataSourceDefinition geopackageDataSourceDefinition)
    {
        JDBCDataSourceDefinition dataSourceDefinition = geopackageDataSourceDefinition.getJDBCDataSourceDefinition();
        IJDBCConnectionDefinition connectionDefinition = dataSourceDefinition.getConnectionDefinition();
        // The connection provider is resolved first because the connection properties and the JDBC
        // support delegate both depend on it.
        IJDBCConnectionProvider connectionProvider = JDBCDataSourceSupport.getConnectionProvider(connectionDefinition);

        JDBCConnectionProperties connectionProperties;
        try
        {
            connectionProperties = createConnectionProperties(connectionProvider);
        }
        catch (Exception ex)
        {
            // The cast assumes every GeoPackage data source definition carries a
            // GeoPackageConnectionDefinition.
            throw createExceptionWithProperMessage(ex, (GeoPackageConnectionDefinition) connectionDefinition);
        }

        // Create base JDBC delegates
        ISyntaxSupport syntaxSupport = new SyntaxSupport(connectionProperties, dataSourceDefinition.getSyntaxDefinition());
        // Syntax support needs the adjusted connection properties, so the filter helpers can only
        // be built once those properties exist.
        m_filterToSQL = new GeoPackageFilterToSQL(syntaxSupport);
        m_filterExecutor = new GeoPackageFilterExecutor(m_filterToSQL);
        m_aggregationExecutor = new AggregationExecutor(new GeoPackageAggregationQueryBuilder(m_filterToSQL));

        m_dataSourceSupport = new DataSourceSupport(geopackageDataSourceDefinition, LOG.getBaseLogger());
        m_jdbcDataSourceSupport = new JDBCDataSourceSupport(dataSourceDefinition, connectionProperties, connectionProvider);
        m_metadataBuilder = new GeoPackageTableMetadataBuilder();

        // Validate database connection, file
        GeoPackageValidator.validateGeoPackage(this);

        m_lock = new ReentrantLock();
    }

    @Override
    public GeoPackageDataSourceDefinition getDefinition()
    {
        // The stored definition is the GeoPackage definition passed to the constructor, so the
        // cast succeeds.
        return (GeoPackageDataSourceDefinition) m_dataSourceSupport.getDataSourceDefinition();
    }

    public void close()
    {
        m_dataSourceSupport.close();
        m_jdbcDataSourceSupport.close();
        // The definition is still held by the closed DataSourceSupport, so it can serve as the key
        // for deregistering from the provider.
        GeoPackageDataProvider.removeDataSource(getDefinition());
    }

    public boolean isClosed()
    {
        return m_dataSourceSupport.isClosed();
    }

    public IDataSourceTable openTable(ITableDefinition tableDefinition)
    {
        // Fails fast on a closed data source before any lock or connection is taken.
        m_dataSourceSupport.assertNotClosed();

        IJDBCTableDefinition jdbcTableDefinition = (IJDBCTableDefinition) tableDefinition;
        IDataSourceTable dataSourceTable;
        m_lock.lock();
        try
        {
            // The key is computed before the type check, so even a rejected definition type must
            // be accepted by createKey.
            DataSourceSupport.IKey key = JDBCDataSourceSupport.createKey(jdbcTableDefinition);
            // Only named table definitions are supported; any other definition type fails with
            // UnknownTableDefinitionException.
            if (!(jdbcTableDefinition instanceof JDBCNamedTableDefinition))
            {
                throw new UnknownTableDefinitionException(tableDefinition.getClass().getName());
            }
            dataSourceTable = (IDataSourceTable) m_dataSourceSupport.getCachedTable(key);
            JDBCNamedTableDefinition namedTableDefinition = (JDBCNamedTableDefinition) jdbcTableDefinition;

            if (dataSourceTable == null)
            {
                // Not cached yet: create the table and cache it
                try (Connection connection = obtainConnection())
                {
                    JDBCTable jdbcTable = JDBCTableFactory.create(connection, jdbcTableDefinition, namedTableDefinition.isReadOnly(), this);
                    dataSourceTable = new GeoPackageTable(jdbcTable);

                    boolean isView = isView(connection, namedTableDefinition);
                    if (isView)
                    {
                        // Views get the wrapper before being registered, so the cache receives the
                        // wrapper rather than the bare GeoPackage table.
                        dataSourceTable = new NonCacheableTableWrapper(dataSourceTable);
                    }

                    m_dataSourceSupport.add(key, dataSourceTable);
                }
            }
        }
        catch (MapInfoRuntimeException mre)
        {
            LOG.error(mre);
            // Exceptions that are already of this type are logged and rethrown unchanged, keeping
            // their original type and message.
            throw mre;
        }
        catch (Exception e)
        {
            LOG.error(e);
            // Any other failure, including SQL or wrapping errors, is logged and wrapped so
            // callers only see unchecked MapInfo exceptions.
            throw new MapInfoRuntimeException(e.getMessage(), e);
        }
        finally
        {
            // Unlocking in finally releases the lock on both the success and the failure paths.
            m_lock.unlock();
        }
        return dataSourceTable;
    }

    public IDataSourceTable openTable(String schema, String table)
    {
        // The schema is passed through as given and may be null; only the table name is validated.
        JDBCNamedTableDefinition tableDef = createNamedTableDefinition(schema, table);
        return openTable(tableDef);
    }

    /**
     * Retrieve a value indicating whether or not the named table is a view.
     * 
     * @param connection
     *            the connection to use to query the relevant metadata
     * @param namedTableDefinition
     *            the table definition of the table of interest
     * @return true if the named table is a view
     */
    private static boolean isView(Connection connection, JDBCNamedTableDefinition namedTableDefinition)
    {
        DataSourceEntityDescription entityDescription = namedTableDefinition.getEntityDescription();
        String tablename = entityDescription.getEntityName();

        // SQLite lists views in sqlite_master with type 'view'; quotes in the name are doubled for the literal
        String sql = "select name from sqlite_master where name='" + tablename.replace("'", "''") + "' and type='view'";

        // The query has no bound parameters; the name is inlined as a literal instead.
        ResultSet resultSet = JDBCUtilities.executeSelect(connection, sql, null, false);
        try
        {
            // One matching row means a view exists under that name; an ordinary table or a missing
            // name yields false.
            return resultSet.next();
        }
        catch (SQLException ex)
        {
            LOG.error(ex);
            throw new JDBCDataProviderRuntimeException(ex.getMessage(), ex);
        }
        finally
        {
            // closeQuietly ignores a null result set and swallows close errors, so the return
            // value or exception above is not masked.
            DbUtils.closeQuietly(resultSet);
        }
    }

    /**
     * Return a new connection to the GeoPackage database managed by this dataSource.
     * 
     * @return a JDBC connnection
     */
    @Override
    public Connection obtainConnection()
    {
        Connection connection = null;
        try
        {
            // Each call yields a new connection; the caller owns it and must close it.
            connection = m_jdbcDataSourceSupport.obtainConnection();
            // Load Geopackage extension for this connection
            loadSpatialExtension(connection);
            return connection;
        }
        catch (Exception ex)
        {
            // Closes a connection that was obtained but failed to load the extension; if obtaining
            // failed, the variable is null and closeQuietly does nothing.
            DbUtils.closeQuietly(connection);
            GeoPackageConnectionDefinition connDef = (GeoPackageConnectionDefinition) (getDefinition()
                        .getJDBCDataSourceDefinition().getConnectionDefinition());
            throw createExceptionWithProperMessage(ex, connDef);
        }
    }

    private static RuntimeException createExceptionWithProperMessage(Exception ex, GeoPackageConnectionDefinition connectionDefinition)
    {
        // The file path is rebuilt from the connection definition's directory and file name to
        // diagnose the failure.
        File databaseFile = new File(connectionDefinition.getDirectory(), connectionDefinition.getFileName());
        if (!databaseFile.exists())
        {
            // A missing file takes precedence: whatever the original error was, it is replaced by
            // a FileNotFoundException naming the path.
            ex = new FileNotFoundException(databaseFile.getPath());
        }
        else if (!Files.isWritable(databaseFile.getParentFile().toPath()))
        {
            // An existing file in a directory that is not writable yields CannotWriteException
            // naming that directory; SQLite may need to write beside the database file.
            ex = new CannotWriteException(databaseFile.getParent());
        }
        if (ex instanceof RuntimeException)
        {
            return (RuntimeException) ex;
        }
        // Checked exceptions, such as the FileNotFoundException built above, are wrapped because
        // callers of this helper only throw unchecked exceptions.
        return new RuntimeException(ex);
    }

    /**
     * Loads the Geopackage extension on a connection.
     * 
     * @param connection
     *            the SQLite connection
     */
    private Connection loadSpatialExtension(Connection connection)
    {
        // Invoking: SELECT load_extension('<extension_library_path>', '<extension_library_entry_point>')
        // Where the LUCIAD library is loaded with the sqlite3_gpkg_init entry point.
        String spatialExtn = GeoPackageDataProvider.getSpatialExtensionLibPath();
        // The library path comes from the provider, so every data source loads the same extension
        // library.
        LOG.debug("Loading Geopackage extension: " + spatialExtn);
        String query = new StringBuilder().append("SELECT load_extension('").append(spatialExtn).append("', '")
                    .append(LUCIAD_LIBGPKG_ENTRY_POINT).append("')").toString();
        try
        {
            // Only the side effect of load_extension matters, so the result set is closed at once.
            DbUtils.closeQuietly(JDBCUtilities.executeSelect(connection, query, null, false));
        }
        catch (Exception ex)
        {
            // Any failure, such as a missing library or extension loading being disabled, is
            // reported as a spatial-extension exception; obtainConnection then closes the
            // connection.
            throw new GeoPackageSpatialExtensionException(ex);
        }
        return connection;

    }

    public Iterator<IDataSourceTable> iterator()
    {
        return m_dataSourceSupport.iterator();
    }

    public IAttributeValueHandlerFactory getAttributeValueHandlerFactory()
    {
        // The attribute value handler factory is read from the JDBC definition, not the support
        // delegate.
        return getDefinition().getJDBCDataSourceDefinition().getAttributeValueHandlerFactory();
    }

    public JDBCConnectionProperties getConnectionProperties()
    {
        return m_jdbcDataSourceSupport.getConnectionProperties();
    }

    public JDBCNamedTableDefinition createNamedTableDefinition(String schema, String tableName)
    {
        // Shorthand with no column hints.
        return createNamedTableDefinition(schema, tableName, Collections.<ColumnHint>emptyList());
    }

    public JDBCNamedTableDefinition createNamedTableDefinition(String schema, String tableName, List<ColumnHint> hints)
    {
        // Defaults to a writable, volatile definition.
        return createNamedTableDefinition(schema, tableName, hints, false, true);
    }

    public JDBCNamedTableDefinition createNamedTableDefinition(String schema, String tableName, List<ColumnHint> hints, boolean isReadOnly,
                boolean isVolatile)
    {
        // A null table name is rejected, while a null schema is allowed.
        ArgumentValidator.assertNotNullReference("table", tableName);

        FileConnectionDefinition connectionDef = getDefinition().getConnectionDefinition();
        // With no connection definition, the table definition gets a null directory and relies on
        // the file name alone.
        File directory = connectionDef != null ? connectionDef.getDirectory() : null;

        // Each definition receives the shared metadata builder and SQL helpers, so all tables of
        // this data source translate and run queries the same way.
        return new GeoPackageNamedTableDefinition(directory, getDefinition().getFileName(), schema, tableName, m_metadataBuilder,
                    m_filterToSQL, m_filterExecutor, m_aggregationExecutor, hints, isReadOnly, isVolatile);
    }

    /**
     * The current implementation of this method always throws {@link UnsupportedOperationException}.
     */
    public JDBCNamedQueryTableDefinition createNamedQueryTableDefinition(String query, List<ColumnHint> hints, boolean isReadOnly)
    {
        throw new UnsupportedOperationException();
    }

    private static JDBCConnectionProperties createConnectionProperties(IJDBCConnectionProvider connectionProvider)
    {
        // Starts from the properties the provider reports, then copies them into a new object with
        // two changes.
        JDBCConnectionProperties connectionProperties = JDBCDataSourceSupport.getConnectionProperties(connectionProvider);
        // Every value is kept except the fourth constructor argument, which is fixed to a
        // double-quote character, and the catalog, which is kept only when catalogs are in use and
        // is null otherwise.
        return new JDBCConnectionProperties(connectionProperties.isReadOnly(), connectionProperties.getUserName(),
                    connectionProperties.getIdentifierSeparator(), "\"", connectionProperties.getProductName(),
                    connectionProperties.getProductVersion(), connectionProperties.supportsStoredProcedures(),
                    (connectionProperties.usesCatalogs() ? connectionProperties.getCatalog() : null));
    }

    public List<ITableDefinition> getTableDefinitions()
    {
        List<ITableDefinition> tableDefinitions = new ArrayList<>();
        try (Connection connection = obtainConnection())
        {
            // gpkg_contents lists the content tables a GeoPackage registers, so tables absent from
            // it are not returned.
            String sql = "SELECT table_name FROM gpkg_contents";
            try (ResultSet resultSet = JDBCUtilities.executeSelect(connection, sql, null, false))
            {
                while (resultSet.next())
                {
                    String tablename = resultSet.getString("table_name");
                    // Each row becomes a schema-less named table definition with default hints and
                    // flags; no table is opened here.
                    tableDefinitions.add(createNamedTableDefinition(null, tablename));
                }
            }
        }
        catch (SQLException e)
        {
            // SQL errors while reading the rows are wrapped unchecked; the connection and result
            // set are still closed by try-with-resources.
            throw new RuntimeException(e);
        }

        return tableDefinitions;
    }
}
