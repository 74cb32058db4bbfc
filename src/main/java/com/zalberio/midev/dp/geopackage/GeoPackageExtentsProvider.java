/*
 * Looks up a table's bounding box in gpkg_contents by table name and wraps it as an Envelope in
 * the caller's spatial info. The schema and column arguments take no part in the query.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.dp.jdbc.core.JDBCUtilities;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

/**
 * Reads a feature table's extents from gpkg_contents, which holds one bounding box per table.
 */
final class GeoPackageExtentsProvider
{
    private static final GeoPackageExtentsProvider INSTANCE = new GeoPackageExtentsProvider();

    private GeoPackageExtentsProvider()
    {
    }

    static GeoPackageExtentsProvider getInstance()
    {
        return INSTANCE;
    }

    /**
     * The table's extents in the given spatial info, or null where gpkg_contents leaves any bound null.
     */
    Envelope getExtents(String schema, String table, String column, SpatialInfo spatialInfo, Connection connection)
        throws SQLException
    {
        try (ResultSet resultSet = JDBCUtilities.executeSelect(connection,
            "SELECT min_x, min_y, max_x, max_y FROM gpkg_contents WHERE table_name = ?",
            Collections.singletonList(table), false))
        {
            // A table with no gpkg_contents row also gives null, the same result as a box with a
            // missing bound.
            if (!resultSet.next())
            {
                return null;
            }
            double[] bounds = new double[4];
            for (int i = 0; i < bounds.length; i++)
            {
                // Columns 1 to 4 are min_x, min_y, max_x and max_y in query order. wasNull must be
                // checked after each getDouble, because a SQL NULL reads as 0.0.
                bounds[i] = resultSet.getDouble(i + 1);
                if (resultSet.wasNull())
                {
                    return null;
                }
            }
            // The bounds go in as lower-left x and y, then upper-right x and y.
            return new Envelope(spatialInfo, bounds[0], bounds[1], bounds[2], bounds[3]);
        }
    }
}
