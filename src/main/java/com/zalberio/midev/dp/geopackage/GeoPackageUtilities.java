package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.dp.jdbc.core.JDBCUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

/**
 * Helpers shared by the GeoPackage search classes.
 */
final class GeoPackageUtilities
{
    /** SQLite's LIMIT for "no limit", used when only an offset is given. */
    static final int DEFAULT_LIMIT_FOR_OFFSET = -1;

    private GeoPackageUtilities()
    {
    }

    /**
     * A query is paginated when it has a limit or an offset.
     */
    static boolean isPaginationQuery(Integer limit, Integer offset, Map<CursorProperties, Object> cursorProperties)
    {
        // Either bound alone makes the query paginated; the cursor properties play no part.
        return limit != null || offset != null;
    }

    /**
     * The quoted name of the GeoPackage R-tree index of a geometry column: "rtree_<table>_<column>".
     */
    static String getRTreeTableName(String table, String column)
    {
        // For example, table points and column geom give "rtree_points_geom", quoted for use as an
        // identifier in SQL.
        return "\"rtree_" + table + '_' + column + '"';
    }

    /**
     * Whether the R-tree index table of the geometry column exists.
     */
    static boolean hasRTreeIndex(Connection connection, String table, String column) throws SQLException
    {
        // The name here is bound unquoted, because it is compared as a value with
        // sqlite_master.name.
        try (ResultSet resultSet = JDBCUtilities.executeSelect(connection,
            "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
            Collections.singletonList("rtree_" + table + '_' + column), false))
        {
            // Any matching row means that the index exists.
            return resultSet.next();
        }
    }
}
