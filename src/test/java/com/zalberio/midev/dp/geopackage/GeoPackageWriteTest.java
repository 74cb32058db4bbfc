/*
 * Tests writing to the points feature table through GeoPackageTable: single and batch inserts,
 * update by filter, delete by filter, removal of one feature, and clear. Most results are checked
 * twice, through the table's own search and through raw SQL via query, including
 * rtree_points_geom, the R-tree table for the geometry column. The expected counts and names
 * assume that the script gives points five rows named a to e, of which a, b and e have kind x.
 */
package com.zalberio.midev.dp.geopackage;

import static org.junit.Assert.assertEquals;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.IDeleteableDataSourceTable;
import com.zalberio.midev.data.IUpdateableDataSourceTable;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.IUpdate;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.AttributeFilter.FilterOperator;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;

/**
 * Insert, update and delete features.
 */
public class GeoPackageWriteTest extends GeoPackageTestCase
{
    /**
     * A default factory gives points without an SRID, so any SRID found in the stored geometry
     * comes from the table.
     */
    private static final GeometryFactory GEOMETRIES = new GeometryFactory();

    private GeoPackageTable m_points;

    @Before
    public void openPoints()
    {
        // JUnit 4 runs the superclass @Before first, so m_dataSource is already open here.
        m_points = (GeoPackageTable) m_dataSource.openTable(null, "points");
    }

    @Test
    public void insertWritesGeoPackageGeometriesAndDateText() throws Exception
    {
        Map<String, IAttributeValue> values = new HashMap<>();
        values.put("geom", new AllType(point(3, 4)));
        values.put("name", new AllType("f"));
        values.put("born", new AllType(new MIDate(LocalDate.of(2024, 1, 31))));
        values.put("seen", new AllType(new MIDateTime(LocalDateTime.of(2024, 1, 31, 12, 0))));
        // The feature has a null key; insert returns the key generated for the new row, and its
        // value is used below as the fid.
        IKey key = m_points.insert(new Feature(null, values));

        // Expected: a POINT carrying the column's SRID 4326, the date stored as text 2024-01-31,
        // and the date-time as text with milliseconds and a trailing Z.
        assertEquals("POINT 4326 2024-01-31 2024-01-31T12:00:00.000Z", query(
            "SELECT ST_GeometryType(geom) || ' ' || ST_SRID(geom) || ' ' || born || ' ' || seen FROM points WHERE fid = "
                + key.getValue()));
        // The R-tree row for the new fid is expected to hold miny 4.0, the y of point (3, 4).
        assertEquals(4.0, query("SELECT miny FROM rtree_points_geom WHERE id = " + key.getValue()));
        // Reading the feature back through search must give the same point geometry.
        assertEquals("POINT (3 4)", search(m_points, equal("name", "f")).get(0).getAttributeValues().get("geom")
            .getValue().toString());

        // The lambda serves as the feature collection by supplying its iterator. Both features
        // carry only a name, so inserting without a geometry is expected to work.
        List<IKey> keys = m_points.insert(() -> Arrays.<IFeature>asList(named("g"), named("h")).iterator());
        assertEquals(2, keys.size());
        // Five starting rows plus one plus two gives 8.
        assertEquals(8, query("SELECT count(*) FROM points"));
    }

    @Test
    public void updateSetsValuesByFilter()
    {
        // Only b matches, so one row changes; its geometry moves to (7, 7).
        assertEquals(1, ((IUpdateableDataSourceTable) m_points).update(update(equal("name", "b"), "geom", point(7, 7))));
        // a, b and e have kind x, so three rows change to z.
        assertEquals(3, m_points.update(update(equal("kind", "x"), "kind", "z")));
        assertEquals("abe", values(search(m_points, equal("kind", "z")), "name"));
        Envelope around = new Envelope(SpatialInfo.create(new CoordSys(4326)), 6, 6, 8, 8);
        // Only b now lies inside the box from (6, 6) to (8, 8), which shows that the geometry
        // update is seen by envelope search.
        assertEquals("b", values(search(m_points, new EnvelopeFilter("geom", around)), "name"));
    }

    @Test
    public void deleteRemoveAndClear() throws Exception
    {
        // The delete request is given as a lambda returning its filter; it removes the three
        // kind-x rows a, b and e.
        assertEquals(3, ((IDeleteableDataSourceTable) m_points).delete(() -> equal("kind", "x")));
        // remove takes a feature read back through search, here d.
        m_points.remove(search(m_points, equal("name", "d")).get(0));
        // Of a to e, only c is left.
        assertEquals("c", values(features(m_points.search(FilterSearch.searchALL())), "name"));
        // One R-tree row is left, for c, so the deleted features are expected to leave the index
        // too.
        assertEquals(1, query("SELECT count(*) FROM rtree_points_geom"));
        m_points.clear();
        assertEquals(0, query("SELECT count(*) FROM points"));
    }

    private static Point point(double x, double y)
    {
        return GEOMETRIES.createPoint(new Coordinate(x, y));
    }

    private static LogicalFilter equal(String attribute, String value)
    {
        return new AttributeFilter(attribute, FilterOperator.EQUAL, new AllType(value));
    }

    private static IFeature named(String name)
    {
        Map<String, IAttributeValue> values = new HashMap<>();
        values.put("name", new AllType(name));
        return new Feature(null, values);
    }

    private static IUpdate update(LogicalFilter filter, String attribute, Object value)
    {
        Map<String, IAttributeValue> values = new HashMap<>();
        values.put(attribute, new AllType(value));
        // The update carries one filter and a map with one attribute set to the given value; both
        // are captured by the anonymous class.
        return new IUpdate()
        {
            @Override
            public LogicalFilter getFilter()
            {
                return filter;
            }

            @Override
            public Map<String, IAttributeValue> getValues()
            {
                return values;
            }
        };
    }
}
