/*
 * Base class for the GeoPackage tests. Each test gets a newly built database, held open as
 * m_dataSource from a JUnit @Before until the @After closes it. Subclasses change the file with
 * execute and read a single value back with query; both go through the data source's own
 * connections. search, features and values turn table cursors into lists and strings that can be
 * asserted on. Test data comes only from the script, so the expected counts and names in
 * subclasses depend on it.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.LogicalFilter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Makes each test's GeoPackage, test.gpkg in a temporary folder, from src/test/resources/test.sql,
 * and opens it through the provider.
 */
public abstract class GeoPackageTestCase
{
    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so every test starts
     * from its own test.gpkg.
     */
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Set in openGeoPackage and closed in closeGeoPackage, once for each test.
     */
    protected GeoPackageDataSource m_dataSource;

    @Before
    public void openGeoPackage() throws Exception
    {
        Properties properties = new Properties();
        // The SQLite JDBC driver refuses load_extension unless the connection is opened with this
        // property set.
        properties.setProperty("enable_load_extension", "true");
        try (Connection connection = DriverManager.getConnection(
            "jdbc:sqlite:" + new File(m_folder.getRoot(), "test.gpkg"), properties);
            Statement statement = connection.createStatement())
        {
            // Loads the provider's library through its sqlite3_gpkg_init entry point on this
            // connection. It is loaded before the script runs, so the script can use what the
            // extension registers.
            statement.execute("SELECT load_extension('" + GeoPackageDataProvider.getSpatialExtensionLibPath()
                + "', 'sqlite3_gpkg_init')");
            // The whole script is read from the classpath as UTF-8 and sent as one update. The try
            // block then closes this building connection before the data source opens the file.
            statement.executeUpdate(IOUtils.toString(getClass().getResource("/test.sql"), StandardCharsets.UTF_8));
        }
        m_dataSource = GeoPackageDataProvider.getInstance().openDataSource(m_folder.getRoot(), "test.gpkg");
    }

    @After
    public void closeGeoPackage()
    {
        m_dataSource.close();
    }

    /** Runs a statement on a connection of the data source, with the extension loaded. */
    protected void execute(String sql) throws Exception
    {
        // The connection comes from the data source, so changes are made on the same file the
        // tables read. The try block closes both statement and connection after the single update.
        try (Connection connection = m_dataSource.obtainConnection();
            Statement statement = connection.createStatement())
        {
            statement.executeUpdate(sql);
        }
    }

    /** The first column of the query's first row. */
    protected Object query(String sql) throws Exception
    {
        try (Connection connection = m_dataSource.obtainConnection();
            ResultSet resultSet = connection.createStatement().executeQuery(sql))
        {
            // Gives null when the query returns no rows. The value is the driver's own object,
            // which is why subclasses compare count(*) with an int such as 8 and miny with a
            // double such as 4.0.
            return resultSet.next() ? resultSet.getObject(1) : null;
        }
    }

    /** The features that the filter selects, ordered by name. */
    protected static List<IFeature> search(IDataSourceTable table, LogicalFilter filter)
    {
        return features(table.search(new FilterSearch(null, filter, "name", null, null, null)));
    }

    protected static List<IFeature> features(ICursor cursor)
    {
        List<IFeature> features = new ArrayList<>();
        // The cursor is closed even if iteration throws; every remaining feature is copied into
        // the list first.
        try (ICursor closing = cursor)
        {
            closing.forEachRemaining(features::add);
        }
        return features;
    }

    /** The values of an attribute, joined. */
    protected static String values(List<IFeature> features, String attribute)
    {
        StringBuilder values = new StringBuilder();
        for (IFeature feature : features)
        {
            // Values are concatenated with no separator, so features named a, b and e give "abe".
            values.append(feature.getAttributeValues().get(attribute).getValue());
        }
        return values.toString();
    }
}
