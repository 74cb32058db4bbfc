/*
 * Tests the provider against the GeoPackage fixture of the base test case. Open data sources are
 * cached per file, and each kind of opening failure surfaces as its own exception type. New
 * GeoPackages are created empty from either a directory and name or a full path, and tables are
 * listed from gpkg_contents. Closing a data source closes its tables, so the next open returns a
 * fresh instance.
 */
package com.zalberio.midev.dp.geopackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.dp.geopackage.exception.GeoPackageSpatialExtensionException;
import com.zalberio.midev.dp.geopackage.exception.NotAGeoPackageFileException;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/**
 * Open, create, list the tables of and close a GeoPackage.
 */
public class GeoPackageDataProviderTest extends GeoPackageTestCase
{
    private static final GeoPackageDataProvider PROVIDER = GeoPackageDataProvider.getInstance();
    /**
     * A system property naming the native extension directory; the error test changes it and then
     * restores it.
     */
    private static final String NATIVE_DIR = "com.pb.midev.dp.gpkg.native.dir";

    @Test
    public void openDataSourceIsCachedPerFile()
    {
        assertFalse(m_dataSource.isClosed());
        // Opening the same directory and file again must return the very instance the fixture
        // already holds.
        assertSame(m_dataSource, PROVIDER.openDataSource(m_folder.getRoot(), "test.gpkg"));
    }

    @Test
    public void openDataSourceReportsEachError() throws Exception
    {
        // A missing file must fail with FileNotFoundException as the cause and must not be
        // created, because the connection opens read-write without the create flag.
        assertTrue(openFails("missing.gpkg", RuntimeException.class).getCause() instanceof FileNotFoundException);
        assertFalse(new File(m_folder.getRoot(), "missing.gpkg").exists());

        // A valid SQLite database with an ordinary table but no GeoPackage tables; the failure
        // message must mention gpkg_contents.
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + m_folder.newFile("plain.db")))
        {
            connection.createStatement().executeUpdate("CREATE TABLE t (id INTEGER)");
        }
        assertTrue(openFails("plain.db", NotAGeoPackageFileException.class).getMessage().contains("gpkg_contents"));

        String nativeDir = System.getProperty(NATIVE_DIR);
        try
        {
            // For an empty file, pointing the property at an empty directory makes extension
            // loading fail, and clearing the property makes opening fail with
            // IllegalStateException instead.
            m_folder.newFile("other.gpkg");
            System.setProperty(NATIVE_DIR, m_folder.newFolder().getPath());
            openFails("other.gpkg", GeoPackageSpatialExtensionException.class);
            System.clearProperty(NATIVE_DIR);
            openFails("other.gpkg", IllegalStateException.class);
        }
        finally
        {
            // Puts the original directory back so that later tests can still load the extension.
            System.setProperty(NATIVE_DIR, nativeDir);
        }
    }

    @Test
    public void createDataSourceMakesAnEmptyGeoPackage()
    {
        GeoPackageDataSource created =
            PROVIDER.createDataSource(PROVIDER.createDataSourceDefinition(m_folder.getRoot(), "new.gpkg"));
        try
        {
            assertTrue(new File(m_folder.getRoot(), "new.gpkg").isFile());
            // A freshly created GeoPackage lists no tables.
            assertTrue(created.getTableDefinitions().isEmpty());
        }
        finally
        {
            created.close();
        }
        String path = new File(m_folder.getRoot(), "named.gpkg").getPath();
        // The one-argument definition takes a full path instead of a directory and a file name.
        PROVIDER.createDataSource(PROVIDER.createDataSourceDefinition(path)).close();
        assertTrue(new File(path).isFile());
    }

    @Test
    public void getTableDefinitionsListsGpkgContents()
    {
        StringBuilder names = new StringBuilder();
        for (ITableDefinition definition : m_dataSource.getTableDefinitions())
        {
            names.append(((GeoPackageNamedTableDefinition) definition).getName()).append(' ');
        }
        // The expected names are the four fixture tables in alphabetical order, each followed by a
        // space.
        assertEquals("lines notes points points_view ", names.toString());
    }

    @Test
    public void closeClosesTablesAndReopensANewDataSource()
    {
        // The table is opened through the data source, so closing the data source must also close
        // this table.
        IDataSourceTable table = m_dataSource.openTable(null, "points");
        m_dataSource.close();
        assertTrue(m_dataSource.isClosed());
        assertTrue(table.isClosed());

        GeoPackageDataSource reopened = PROVIDER.openDataSource(m_folder.getRoot(), "test.gpkg");
        assertNotSame(m_dataSource, reopened);
        assertFalse(reopened.isClosed());
        // Replaces the field so that later use of m_dataSource refers to the open instance.
        m_dataSource = reopened;
    }

    /**
     * Expects opening to throw exactly the given class, not a subclass, and returns the exception
     * for further checks; a successful open fails the test.
     */
    private RuntimeException openFails(String fileName, Class<? extends RuntimeException> expected)
    {
        try
        {
            PROVIDER.openDataSource(m_folder.getRoot(), fileName);
        }
        catch (RuntimeException e)
        {
            assertEquals(expected, e.getClass());
            return e;
        }
        throw new AssertionError(fileName + " opened");
    }
}
