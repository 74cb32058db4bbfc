/*
 * Tests how the GeoPackage data source opens tables and reports their metadata. Feature tables are
 * expected to be cached and shared with the provider, views to come back as fresh non-cacheable
 * wrappers, and tables that aren't feature tables to be refused with NotAGeoPackageTableException.
 * Other tests rewrite srs_id in gpkg_geometry_columns to check which column-hint coordinate
 * systems are accepted, and alter tables through execute to check when a cached table reports a
 * schema change. Every test gets its own freshly built test.gpkg from GeoPackageTestCase, so SQL
 * run here does not reach other tests.
 */
package com.zalberio.midev.dp.geopackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.midev.cache.ICacheable;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.geopackage.exception.CoordSysNotFoundException;
import com.zalberio.midev.dp.geopackage.exception.InvalidCoordSysException;
import com.zalberio.midev.dp.geopackage.exception.NotAGeoPackageTableException;
import com.zalberio.midev.dp.jdbc.NonCacheableTableWrapper;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;

/**
 * Open a feature table, read its metadata, notice a schema change.
 */
public class GeoPackageTableTest extends GeoPackageTestCase
{
    @Test
    public void openTableIsCached()
    {
        IDataSourceTable table = m_dataSource.openTable(null, "points");
        assertTrue(table instanceof GeoPackageTable);
        // Opening again through the data source, and through the provider by folder and file name,
        // must both give this same instance, so the cache is shared by both ways in.
        assertSame(table, m_dataSource.openTable(null, "points"));
        assertSame(table, GeoPackageDataProvider.getInstance().openTable(m_folder.getRoot(), "test.gpkg", null, "points"));
    }

    @Test
    public void viewIsNotCached()
    {
        IDataSourceTable view = m_dataSource.openTable(null, "points_view");
        // Each open of the view is expected to build a new wrapper, so two opens never give the
        // same object.
        assertTrue(view instanceof NonCacheableTableWrapper);
        assertNotSame(view, m_dataSource.openTable(null, "points_view"));
    }

    @Test
    public void tableThatIsNotAFeatureTableIsRefused()
    {
        // Each name expects its own message fragment, chosen by the ternary in the catch:
        // "data_type" for notes, the other fragment for the R-tree table.
        for (String table : new String[] { "notes", "rtree_points_geom" })
        {
            try
            {
                m_dataSource.openTable(null, table);
                // fail throws AssertionError, which the catch below does not take, so opening
                // either table without an exception fails the test with the table name as message.
                fail(table);
            }
            catch (NotAGeoPackageTableException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains(table.equals("notes") ? "data_type" : "Missing"));
            }
        }
    }

    @Test
    public void metadataHasTheGeometryColumnAndReadOnlyIdentity()
    {
        Locale locale = Locale.getDefault();
        // Under a Turkish default locale, toUpperCase and toLowerCase treat the letter i
        // differently, so metadata code that converts case with the default locale would misread
        // names or types here.
        Locale.setDefault(new Locale("tr", "TR"));
        AttributeDefinitionCollection attributes;
        try
        {
            attributes = m_dataSource.openTable(null, "points").getMetadata().getAttributeDefinitions();
        }
        finally
        {
            // Restored in finally so that later tests in the same JVM run under the original
            // locale even if reading fails.
            Locale.setDefault(locale);
        }
        // Points has eight attributes; after one ALTER in schemaChangeIsNoticedOnVolatileTables it
        // has nine.
        assertEquals(8, attributes.size());
        IGeometryAttributeDefinition geometry = (IGeometryAttributeDefinition) attributes.get("geom");
        assertEquals(4326, geometry.getSpatialInfo().getCoordSys().getEPSGCode());
        Envelope extents = geometry.getExtents();
        // The extents are compared as one string, lower-left corner then upper-right corner.
        assertEquals("1.0 1.0 20.0 21.0",
            extents.getLLX() + " " + extents.getLLY() + " " + extents.getURX() + " " + extents.getURY());
        assertEquals(AttributeType.DATE, attributes.get("born").getDataType());
        assertEquals(AttributeType.DATE_TIME, attributes.get("seen").getDataType());
        // counter is expected to be read-only, while an ordinary column such as name stays
        // writable.
        assertTrue(attributes.get("counter").isReadOnly());
        assertFalse(attributes.get("name").isReadOnly());

        IGeometryAttributeDefinition lines = (IGeometryAttributeDefinition) m_dataSource.openTable(null, "lines")
            .getMetadata().getAttributeDefinitions().get("geom");
        assertEquals(3857, lines.getSpatialInfo().getCoordSys().getEPSGCode());
        // No extents are recorded for the lines geometry, so getExtents is expected to give null.
        assertNull(lines.getExtents());
    }

    @Test
    public void srsRulesOfGeometryColumns() throws Exception
    {
        // In GeoPackage, srs_id 0 means an undefined geographic system. Here, opening with no hint
        // is expected to fail, a projected 3857 hint to be refused, and a geographic 4326 hint to
        // be taken.
        execute("UPDATE gpkg_geometry_columns SET srs_id = 0 WHERE table_name = 'lines'");
        assertOpenFails(null, CoordSysNotFoundException.class);
        assertOpenFails(3857, InvalidCoordSysException.class);
        assertEquals(4326, openLines(4326).getSpatialInfo().getCoordSys().getEPSGCode());

        // srs_id -1 means an undefined Cartesian system, so the expectations flip: geographic 4326
        // is refused and projected 3857 is accepted.
        execute("UPDATE gpkg_geometry_columns SET srs_id = -1 WHERE table_name = 'lines'");
        assertOpenFails(4326, InvalidCoordSysException.class);
        assertEquals(3857, openLines(3857).getSpatialInfo().getCoordSys().getEPSGCode());

        // For this srs_id the open is expected to fail with exactly the base
        // MapInfoRuntimeException.
        execute("UPDATE gpkg_geometry_columns SET srs_id = 999999 WHERE table_name = 'lines'");
        assertOpenFails(null, MapInfoRuntimeException.class);
    }

    @Test
    public void schemaChangeIsNoticedOnVolatileTables() throws Exception
    {
        IDataSourceTable points = m_dataSource.openTable(null, "points");
        IDataSourceTable lines = GeoPackageDataProvider.getInstance()
            .openTable(m_folder.getRoot(), "test.gpkg", null, "lines", false, false);
        // Right after opening, the cached points table reports no modification.
        assertFalse(((ICacheable) points).isModified());

        execute("ALTER TABLE points ADD COLUMN extra TEXT");
        // Both tables get the same column. Only points, opened through the cache, is expected to
        // notice; lines, opened with both trailing flags false, is not.
        execute("ALTER TABLE lines ADD COLUMN extra TEXT");
        assertTrue(((ICacheable) points).isModified());
        assertFalse(((ICacheable) lines).isModified());
        // Once points reports a change, opening it again is expected to give a new instance whose
        // metadata has 8 + 1 = 9 attributes.
        IDataSourceTable reopened = m_dataSource.openTable(null, "points");
        assertNotSame(points, reopened);
        assertEquals(9, reopened.getMetadata().getAttributeDefinitions().size());
    }

    /** Opens lines with a hint giving its geometry column that coordinate system, or with no hint for null. */
    private IGeometryAttributeDefinition openLines(Integer epsgCode)
    {
        // The hint is keyed by column name, so it applies to geom.
        ColumnHint hint = new ColumnHint("geom");
        if (epsgCode != null)
        {
            hint.setSpatialInfo(SpatialInfo.create(new CoordSys(epsgCode)));
        }
        // The table is opened from a named definition that carries the hint list, so the hint's
        // coordinate system takes part in reading the metadata.
        return (IGeometryAttributeDefinition) m_dataSource.openTable(
            m_dataSource.createNamedTableDefinition(null, "lines", Collections.singletonList(hint)))
            .getMetadata().getAttributeDefinitions().get("geom");
    }

    /**
     * Requires openLines to throw exactly the expected class; the failure message is the EPSG
     * code, or "null" when no hint is given.
     */
    private void assertOpenFails(Integer epsgCode, Class<? extends RuntimeException> expected)
    {
        try
        {
            openLines(epsgCode);
            // AssertionError is an Error, not a RuntimeException, so a successful open escapes the
            // catch and fails the test.
            fail(String.valueOf(epsgCode));
        }
        catch (RuntimeException e)
        {
            // The classes are compared with equals, so a subclass of the expected exception does
            // not pass.
            assertEquals(expected, e.getClass());
        }
    }
}
