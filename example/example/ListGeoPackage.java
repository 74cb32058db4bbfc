/*
 * Opens the GeoPackage named by the first argument and prints, for each listed table, its
 * attribute names and types, one line per feature with every attribute value, and a count per
 * geometry type from the legend. A table that fails to open is reported and skipped. The data
 * source is closed in the finally block whether the listing ends normally or throws.
 */
package example;

import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.data.LegendAggregate;
import com.zalberio.midev.dp.geopackage.GeoPackageDataProvider;
import com.zalberio.midev.dp.geopackage.GeoPackageDataSource;
import com.zalberio.midev.dp.geopackage.GeoPackageNamedTableDefinition;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.io.File;
import java.util.Map;

/**
 * Plays the framework's part: opens the GeoPackage file given as argument through the provider,
 * lists its tables, and prints each feature table's attributes, features and legend.
 */
public final class ListGeoPackage
{
    public static void main(String[] args)
    {
        // The path is made absolute so that getParentFile does not return null for a bare name
        // such as test.gpkg, since the provider takes the directory and the file name separately.
        File file = new File(args[0]).getAbsoluteFile();
        GeoPackageDataSource dataSource =
            GeoPackageDataProvider.getInstance().openDataSource(file.getParentFile(), file.getName());
        try
        {
            for (ITableDefinition definition : dataSource.getTableDefinitions())
            {
                // The cast assumes every definition this data source lists is a
                // GeoPackageNamedTableDefinition; any other kind would throw ClassCastException.
                String name = ((GeoPackageNamedTableDefinition) definition).getName();
                IDataSourceTable table;
                try
                {
                    // Only this table is skipped when opening fails, so one table that cannot be
                    // opened does not stop the listing of the others.
                    table = dataSource.openTable(definition);
                }
                catch (MapInfoRuntimeException e)
                {
                    System.out.println("table " + name + " not opened: " + e.getMessage());
                    continue;
                }
                System.out.println("table " + name);
                for (IAttributeDefinition attribute : table.getMetadata().getAttributeDefinitions())
                {
                    System.out.println("  attribute " + attribute.getName() + ' ' + attribute.getDataType());
                }
                // Try-with-resources closes the iterator even when building or printing a feature
                // line throws.
                try (IFeatureIterator features = table.iterator())
                {
                    while (features.hasNext())
                    {
                        IFeature feature = features.next();
                        StringBuilder line = new StringBuilder("  feature");
                        for (Map.Entry<String, IAttributeValue> value : feature.getAttributeValues().entrySet())
                        {
                            // Each value goes through text, so dates print in ISO 8601 form
                            // instead of their toString.
                            line.append(' ').append(value.getKey()).append('=').append(text(value.getValue().getValue()));
                        }
                        System.out.println(line);
                    }
                }
                // Both arguments are null, so no description attribute is given; in the legend
                // tests this gives a null description per aggregate.
                for (LegendAggregate aggregate : table.getLegendMetadata(null, null).getAggregates())
                {
                    System.out.println("  legend " + aggregate.getGeometryType() + ' ' + aggregate.getCount());
                }
            }
        }
        finally
        {
            dataSource.close();
        }
    }

    /**
     * Formats a value for printing: MIDate and MIDateTime as ISO 8601 text, and anything else by
     * String.valueOf, which turns null into the text null.
     */
    private static String text(Object value)
    {
        if (value instanceof MIDate)
        {
            return ((MIDate) value).toISO8601FormattedString();
        }
        if (value instanceof MIDateTime)
        {
            return ((MIDateTime) value).toISO8601FormattedString();
        }
        return String.valueOf(value);
    }
}
