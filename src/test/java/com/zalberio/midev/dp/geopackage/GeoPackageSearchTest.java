/*
 * Tests searching the fixture's points table: reading every feature with its geometry, dates and
 * key, attribute and in-list filters on text and dates, ordering with nulls and pagination,
 * envelope searches answered from the R-tree including one in another coordinate system, refused
 * envelope searches, and grouped aggregates. Results are compared as the name values of the
 * features joined in result order, for example abcde for all five.
 */
package com.zalberio.midev.dp.geopackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute.AggregatingOperation;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.aggregation.AggregatingSearch.GroupByItem;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.AttributeFilter.FilterOperator;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.InListFilter;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.util.OrderByDirection;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.locationtech.jts.geom.Geometry;

/**
 * Search by filters, by envelope through the R-tree, and aggregate.
 */
public class GeoPackageSearchTest extends GeoPackageTestCase
{
    /**
     * Geographic coordinate system for envelopes given in degrees.
     */
    private static final SpatialInfo WGS84 = SpatialInfo.create(new CoordSys(4326));

    private IDataSourceTable m_points;

    @Before
    public void openPoints()
    {
        // Each test gets the points table opened from the fixture data source.
        m_points = m_dataSource.openTable(null, "points");
    }

    @Test
    public void searchAllReadsGeometriesAndDates()
    {
        List<IFeature> features = features(m_points.search(FilterSearch.searchALL()));
        assertEquals("abcde", values(features, "name"));
        IFeature first = features.get(0);
        // Geometries come back as JTS geometries, so their text form is WKT.
        assertEquals("POINT (1 1)", first.getAttributeValues().get("geom").getValue().toString());
        assertEquals("2020-01-15", first.getAttributeValues().get("born").getDate().toISO8601FormattedString());
        // A stored datetime reads back with milliseconds and without the Z suffix.
        assertEquals("2020-01-15T10:00:00.000",
            first.getAttributeValues().get("seen").getDateTime().toISO8601FormattedString());
        // The feature key holds the primary key value, 1 for the first row.
        assertEquals(1, ((Number) first.getKey().getValue()).intValue());
    }

    @Test
    public void attributeFiltersCompareDatesThroughStrftime()
    {
        assertEquals("c", values(search(m_points, new AttributeFilter("name", FilterOperator.EQUAL, new AllType("c"))), "name"));
        // Date equality matches b and e, which share 2021-06-30.
        assertEquals("be", values(search(m_points, new AttributeFilter("born", FilterOperator.EQUAL,
            new AllType(new MIDate(LocalDate.of(2021, 6, 30))))), "name"));
        // Only c, d and e are strictly after 2021-06-30 12:30.
        assertEquals("cde", values(search(m_points, new AttributeFilter("seen", FilterOperator.GREATER_THAN,
            new AllType(new MIDateTime(LocalDateTime.of(2021, 6, 30, 12, 30))))), "name"));
        // An in-list of two dates matches a (2020-01-15) and c (2022-12-01).
        assertEquals("ac", values(search(m_points, new InListFilter("born", Arrays.asList(
            new AllType(new MIDate(LocalDate.of(2020, 1, 15))), new AllType(new MIDate(LocalDate.of(2022, 12, 1)))))), "name"));
        assertEquals("ad", values(search(m_points, new InListFilter("name",
            Arrays.asList(new AllType("a"), new AllType("d")))), "name"));
    }

    @Test
    public void orderByPutsNullsLastAscendingAndFirstDescending()
    {
        // Ascending gives abecd and descending gives dceba, so rows without an amount come last in
        // one direction and first in the other.
        assertEquals("abecd", orderByAmount(OrderByDirection.ASC, null, null));
        assertEquals("dceba", orderByAmount(OrderByDirection.DESC, null, null));
        // Limit 2 with offset 1 skips a and keeps the next two, b and e.
        assertEquals("be", orderByAmount(OrderByDirection.ASC, 2, 1));
        // An offset with no limit returns every row from the fourth on.
        assertEquals("cd", orderByAmount(OrderByDirection.ASC, null, 3));

        // A select list of name returns features that carry only that attribute.
        IFeature feature = features(m_points.search(new FilterSearch(new SelectList("name"), null, null, null, 1, null))).get(0);
        assertEquals(Collections.singleton("name"), feature.getAttributeValues().keySet());
    }

    @Test
    public void envelopeSearchUsesTheRTree() throws Exception
    {
        assertEquals("ab", values(search(m_points, new EnvelopeFilter("geom", new Envelope(WGS84, 0, 0, 5, 5))), "name"));
        assertEquals("e", values(search(m_points, new EnvelopeFilter("geom", new Envelope(WGS84, 14, 14, 16, 16))), "name"));
        // 0 to 5 degrees in web mercator metres
        Envelope mercator = new Envelope(SpatialInfo.create(new CoordSys(3857)), -1, -1, 556600, 557400);
        // The Mercator envelope matches the same two points as the 0 to 5 degree box, so its
        // coordinate system is taken into account before the index is read.
        assertEquals("ab", values(search(m_points, new EnvelopeFilter("geom", mercator)), "name"));

        // the search reads the R-tree, not the geometries
        execute("DELETE FROM rtree_points_geom WHERE id = 1");
        // With the index row for id 1 removed, a drops out even though its geometry is unchanged.
        assertEquals("b", values(search(m_points, new EnvelopeFilter("geom", new Envelope(WGS84, 0, 0, 5, 5))), "name"));
    }

    @Test
    public void envelopeSearchIsRefusedWithoutIndexOrEnvelope()
    {
        try
        {
            search(m_dataSource.openTable(null, "lines"), new EnvelopeFilter("geom", new Envelope(WGS84, 0, 0, 5, 5)));
            fail();
        }
        catch (UnsupportedOperationException e)
        {
            // expected: lines has no R-tree
        }
        try
        {
            search(m_points, new EnvelopeFilter("geom", new Envelope(WGS84, 5, 5, 0, 0)));
            fail();
        }
        catch (InvalidGeometryException e)
        {
            // expected: empty envelope
        }
    }

    @Test
    public void aggregatesGroupedByColumnAndSubstring()
    {
        List<AggregatingQueryAttribute> countAndSum = Arrays.asList(
            new AggregatingQueryAttribute(AggregatingOperation.COUNT, null, "n"),
            new AggregatingQueryAttribute(AggregatingOperation.SUM, "amount", "total"));
        // Grouped and ordered by kind, the result has groups x, y and null, with counts 3, 1 and 1
        // and sums 8.25, 10.0 and null.
        List<IFeature> byKind = aggregate(countAndSum, new GroupByItem(null, "kind"), "kind", null, null);
        assertEquals("xynull", values(byKind, "kind"));
        assertEquals("311", values(byKind, "n"));
        assertEquals("8.2510.0null", values(byKind, "total"));
        // Limit 1 with offset 1 keeps only the second group.
        assertEquals("y", values(aggregate(countAndSum, new GroupByItem(null, "kind"), "kind", 1, 1), "kind"));

        // SUBSTR from position 1 with length 4 groups the born dates by year, with the null dates
        // as their own group last.
        List<IFeature> byYear = aggregate(countAndSum, new GroupByItem("SUBSTR", "born", 1, 4), "born", null, null);
        assertEquals("202020212022null", values(byYear, "born"));
        assertEquals("1211", values(byYear, "n"));
    }

    @Test
    public void mbrAggregateIsAnEnvelope()
    {
        List<IFeature> features = aggregate(Collections.singletonList(
            new AggregatingQueryAttribute(AggregatingOperation.MBR, "geom", "mbr")), null, null, null, null);
        Envelope mbr = (Envelope) features.get(0).getAttributeValues().get("mbr").getValue();
        // The MBR spans all point geometries, from 1,1 to 20,21.
        assertEquals("1.0 1.0 20.0 21.0", mbr.getLLX() + " " + mbr.getLLY() + " " + mbr.getURX() + " " + mbr.getURY());
        // The envelope's coordinate system comes from the geometry column, EPSG 4326.
        assertEquals(4326, mbr.getSpatialInfo().getCoordSys().getEPSGCode());
    }

    private String orderByAmount(OrderByDirection direction, Integer limit, Integer offset)
    {
        // A plain filter search with no select list and no filter, ordered by amount.
        return values(features(m_points.search(new FilterSearch(null, null, "amount", direction, limit, offset))), "name");
    }

    private List<IFeature> aggregate(List<AggregatingQueryAttribute> attributes, GroupByItem groupBy, String orderBy,
                                     Integer limit, Integer offset)
    {
        // No group-by item becomes an empty list, so the whole table is aggregated into one row.
        List<GroupByItem> groupByItems = groupBy == null ? Collections.emptyList() : Collections.singletonList(groupBy);
        return features(m_points.search(new AggregatingSearch(attributes, groupByItems, null, orderBy,
            OrderByDirection.ASC, limit, offset)));
    }
}
