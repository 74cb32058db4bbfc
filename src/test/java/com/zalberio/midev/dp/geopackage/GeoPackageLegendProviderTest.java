/*
 * Tests table legends: per-geometry-type counts, each with a description taken from an attribute,
 * and caching of a legend until the table's structure changes.
 */
package com.zalberio.midev.dp.geopackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.LegendAggregate;
import com.zalberio.midev.data.LegendMetadata;

import java.util.Locale;

import org.junit.Test;

/**
 * The legend of a table.
 */
public class GeoPackageLegendProviderTest extends GeoPackageTestCase
{
    @Test
    public void legendCountsGeometryTypesWithTheirMostFrequentDescription()
    {
        IDataSourceTable points = GeoPackageDataProvider.getInstance().openTable(m_folder.getRoot(), "test.gpkg", null, "points");
        // With kind as the description attribute, four points and one polygon both get the
        // description x.
        assertEquals("POINT 4 x, POLYGON 1 x, ", text(points.getLegendMetadata("kind", null)));
        Locale locale = Locale.getDefault();
        try
        {
            // Under Turkish case rules, i maps to a dotted capital, so this checks that type names
            // such as POINT still come out unchanged when no description attribute is given.
            Locale.setDefault(new Locale("tr", "TR"));
            assertEquals("POINT 4 null, POLYGON 1 null, ", text(points.getLegendMetadata(null, null)));
        }
        finally
        {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void legendIsCachedUntilTheTableChanges() throws Exception
    {
        IDataSourceTable points = m_dataSource.openTable(null, "points");
        LegendMetadata legend = points.getLegendMetadata("kind", null);
        // A second request with the same arguments returns the cached object.
        assertSame(legend, points.getLegendMetadata("kind", null));
        // Adding a column changes the table, so the next request must build a new legend.
        execute("ALTER TABLE points ADD COLUMN extra TEXT");
        assertNotSame(legend, points.getLegendMetadata("kind", null));
    }

    private static String text(LegendMetadata legend)
    {
        StringBuilder text = new StringBuilder();
        for (LegendAggregate aggregate : legend.getAggregates())
        {
            text.append(aggregate.getGeometryType()).append(' ').append(aggregate.getCount()).append(' ')
                .append(aggregate.getDescription()).append(", ");
        }
        return text.toString();
    }
}
