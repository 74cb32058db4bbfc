/*
 * Builds legend entries for a GeoPackage table by grouping rows on the native geometry type of the
 * default geometry column and counting each group. For each group it can look up a representative
 * description with a second query, pairs the group with a style, and merges groups whose style and
 * mapped geometry type coincide by summing their counts. The most recent result is cached under a
 * key of description column and view, and reused until the table reports a modification. One
 * connection is obtained per build and closed in a finally block, with SQL errors rethrown as
 * GeoPackageDataAccessException.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.DataSourceEntityDescription;
import com.zalberio.midev.data.LegendAggregate;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.dp.geopackage.exception.GeoPackageDataAccessException;
import com.zalberio.midev.dp.geopackage.exception.UnknownGeometryTypeException;
import com.zalberio.midev.dp.jdbc.IJDBCTableMetadata;
import com.zalberio.midev.dp.jdbc.JDBCNamedTableDefinition;
import com.zalberio.midev.dp.jdbc.core.JDBCUtilities;
import com.zalberio.midev.dp.jdbc.utils.JdbcDataAccessUtilities;
import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.style.CompositeStyle;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.util.LegendMetadataKey;
import com.zalberio.midev.util.LegendUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

/**
 * Create {@code LegendMetadata} based on statistics from a given column.
 */
final class GeoPackageLegendProvider
{
    private static final Logger LOG = LoggerFactory.getLogger(GeoPackageLegendProvider.class);
    /**
     * Applied in SQL to the geometry column; the text it returns is what
     * geometryTypeFromDataSourceGeometryType maps to a GeometryType.
     */
    private static final String NATIVE_GEOMETRY_TYPE_FUNCTION = "ST_GeometryType";

    private final GeoPackageTable m_jdbcTable;
    /**
     * One-entry cache: only the latest key and result are kept, so alternating between two keys
     * rebuilds every time.
     */
    private Map.Entry<LegendMetadataKey, LegendMetadata> m_legendMetadata;

    GeoPackageLegendProvider(GeoPackageTable jdbcTable)
    {
        m_jdbcTable = jdbcTable;
    }

    LegendMetadata getLegendMetadata(final String descriptionColumn, final Envelope view)
    {
        LegendMetadataKey key = new LegendMetadataKey(descriptionColumn, view);
        // Both conditions must hold; a matching key on a modified table still triggers a rebuild.
        if (JdbcDataAccessUtilities.contains(key, m_legendMetadata) && !m_jdbcTable.isModified())
        {
            return m_legendMetadata.getValue();
        }
        // On a miss the single cached entry is replaced, not extended.
        LegendMetadata legendMetadata = buildLegendMetadata(descriptionColumn, view);
        m_legendMetadata = new AbstractMap.SimpleEntry<>(key, legendMetadata);
        return legendMetadata;
    }

    private LegendMetadata buildLegendMetadata(String descriptionColumn, Envelope view)
    {
        IJDBCTableMetadata metadata = m_jdbcTable.getMetadata();
        int geometryIndex = FeatureUtilities.getDefaultGeometryIndex(metadata.getAttributeDefinitions());
        // Without a geometry column there is nothing to group, so an empty legend is returned
        // before any connection is opened.
        if (geometryIndex < 0)
            return new LegendMetadata(Collections.emptyList());
        String geometryColumn = metadata.getAttributeDefinitions().get(geometryIndex).getName();
        // A null default style later routes every group to the shared composite style instead.
        IStyle defaultStyle = ((IGeometryAttributeDefinition)metadata.getAttributeDefinitions().get(geometryIndex)).getDefaultStyle();
        JDBCNamedTableDefinition tableDefinition = (JDBCNamedTableDefinition)m_jdbcTable.getDefinition();
        DataSourceEntityDescription entityDescription = tableDefinition.getEntityDescription();
        FilterToSQL filterToSQL = m_jdbcTable.getDefinition()
                .getFilterToSQL();

        String geometryTypeAndCountQuery = getGeometryTypeAndCountQuery(geometryColumn, entityDescription, filterToSQL);
        LOG.debug("Finding unique style/geometry type combinations: " + geometryTypeAndCountQuery);
        Connection connection = m_jdbcTable.getDataSource()
                .obtainConnection();
        LegendMetadata legendMetadata;
        try
        {
            // Each result row is one distinct geometry type with its row count, read through the
            // aliases set in getGeometryTypeAndCountQuery.
            ResultSet resultSet = JDBCUtilities.executeSelect(connection, geometryTypeAndCountQuery, null, false);
            try
            {
                List<LegendAggregate> aggregates = new ArrayList<>();
                CompositeStyle compositeStyle = new CompositeStyle();
                while (resultSet.next())
                {
                    String geometryType = resultSet.getString("GEOMETRY_TYPE_COLUMN");
                    long count = resultSet.getLong("COUNT_COLUMN");
                    // Rows whose type is null are skipped, so their counts never reach the legend.
                    if (geometryType == null)
                        continue;
                    String description;
                    if (descriptionColumn != null)
                    {
                        // One extra query per geometry type on the same connection; the first
                        // column of the first row is the description, or null when no row comes
                        // back.
                        String descriptionQuery = getDescriptionQuery(geometryColumn, descriptionColumn, geometryType, count, entityDescription, filterToSQL);
                        LOG.debug("Finding most used description for a unique geometry type: " + descriptionQuery);
                        ResultSet rs = JDBCUtilities.executeSelect(connection, descriptionQuery, null, false);
                        try
                        {
                            description = rs.next() ? rs.getString(1) : null;
                        }
                        finally
                        {
                            DbUtils.closeQuietly(rs);
                        }
                    }
                    else
                    {
                        description = null;
                    }
                    IStyle style;
                    // The same CompositeStyle instance is reset and reused for every row, so all
                    // groups without a default style share one style object and can be merged by
                    // geometry type alone.
                    if (defaultStyle == null)
                    {
                        clearStyle(compositeStyle);
                        style = compositeStyle;
                    }
                    else
                        style = defaultStyle;
                    GeometryType datasourceGeometryType = geometryTypeFromDataSourceGeometryType(geometryType);
                    // Any index other than -1 names an existing aggregate with the same style and
                    // geometry type to merge into.
                    int indexOfDuplicateStyle = LegendUtilities.indexOfDuplicateStyle(style, datasourceGeometryType, aggregates);
                    if (indexOfDuplicateStyle == -1)
                    {
                        LegendAggregate aggregate = new LegendAggregate(style, datasourceGeometryType, count, description);
                        aggregates.add(aggregate);
                    }
                    else
                    {
                        LegendAggregate oldLegendAggregate = aggregates.get(indexOfDuplicateStyle);
                        // Merging keeps the earlier aggregate's style, type and description and
                        // adds the counts, e.g. 12 + 3 gives 15; the merged entry is removed and
                        // re-added, so it moves to the end of the list.
                        long updatedCount = oldLegendAggregate.getCount() + count;
                        LegendAggregate aggregate = new LegendAggregate(oldLegendAggregate.getStyle(), oldLegendAggregate.getGeometryType(), updatedCount, oldLegendAggregate.getDescription());
                        aggregates.remove(indexOfDuplicateStyle);
                        aggregates.add(aggregate);
                    }
                }
                legendMetadata = LegendUtilities.createLegendMetadata(aggregates);
            }
            finally
            {
                DbUtils.closeQuietly(resultSet);
            }
        }
        catch (SQLException e)
        {
            // Only SQLException is wrapped; UnknownGeometryTypeException and other runtime
            // exceptions pass through unchanged, and the finally block still closes the
            // connection.
            throw new GeoPackageDataAccessException(e.getMessage(), e);
        }
        finally
        {
            DbUtils.closeQuietly(connection);
        }
        return legendMetadata;
    }

    /**
     * Run before each reuse of the shared composite so no sub-style from an earlier row carries
     * over.
     */
    private void clearStyle(CompositeStyle compositeStyle)
    {
        compositeStyle.setAreaStyle(null);
        compositeStyle.setGridStyle(null);
        compositeStyle.setLineStyle(null);
        compositeStyle.setPointStyle(null);
        compositeStyle.setRasterStyle(null);
        compositeStyle.setTextStyle(null);
    }

    private GeometryType geometryTypeFromDataSourceGeometryType(String dataSourceGeometryType)
    {
        // Lowercasing with Locale.ROOT keeps matching independent of the default locale. Note that
        // geometrycollection maps to MULTI_FEATURE_GEOMETRY and multilinestring to MULTI_CURVE;
        // any other name throws and aborts the whole legend build.
        switch(dataSourceGeometryType.toLowerCase(Locale.ROOT))
        {
        case "point":
            return GeometryType.POINT;
        case "linestring":
            return GeometryType.LINE_STRING;
        case "polygon":
            return GeometryType.POLYGON;
        case "geometrycollection":
            return GeometryType.MULTI_FEATURE_GEOMETRY;
        case "multipoint":
            return GeometryType.MULTI_POINT;
        case "multilinestring":
            return GeometryType.MULTI_CURVE;
        case "multipolygon":
            return GeometryType.MULTI_POLYGON;
        default:
            throw new UnknownGeometryTypeException(dataSourceGeometryType); 
        }
    }

    private static String getGeometryTypeAndCountQuery(String geometryColumn, DataSourceEntityDescription entityDescription, FilterToSQL filterToSQL)
    {
        // Slot 0 is the type function, 1 the trimmed quoted column, 2 and 3 the aliases read back
        // from the result set, 4 the table reference; the same expression appears in SELECT and
        // GROUP BY so each group yields one row.
        String pattern = "SELECT {0}(c.{1}) AS {2}, COUNT(*) AS {3} FROM {4} c GROUP BY {0}(c.{1})";
        return MessageFormat.format(pattern, NATIVE_GEOMETRY_TYPE_FUNCTION, filterToSQL.quoteIdentifier(geometryColumn)
                .trim(), "GEOMETRY_TYPE_COLUMN", "COUNT_COLUMN", filterToSQL.getEntityReferenceFromDescription(entityDescription));
    }

    private static String getDescriptionQuery(String geometryColumn, String descriptionColumn, String geometryType, long count, DataSourceEntityDescription entityDescription, FilterToSQL filterToSQL)
    {
        StringBuilder query = new StringBuilder();
        // With exactly one row of this type, selecting the description column for that type is
        // enough; the caller takes the first row.
        if (count == 1)
        {
            query.append("SELECT ").append(filterToSQL.quoteIdentifier(descriptionColumn)).append(" FROM ")
                    .append(filterToSQL.getEntityReferenceFromDescription(entityDescription))
                    .append(" c WHERE ").append(NATIVE_GEOMETRY_TYPE_FUNCTION)
                    .append("(c.").append(filterToSQL.quoteIdentifier(geometryColumn)).append(")='")
                    .append(geometryType).append('\'');
        }
        else
        {
            // Otherwise rows are grouped by type and description, null descriptions excluded, and
            // ordered by count descending so the caller's first row is the most frequent value;
            // e.g. A, A, B yields A with cnt 2 first. Ties are left in whatever order the database
            // returns.
            String quotedDescColumn = filterToSQL.quoteIdentifier(descriptionColumn);
            String quotedGeomColumn = filterToSQL.quoteIdentifier(geometryColumn);
            query.append("SELECT description FROM (SELECT ").append(quotedDescColumn)
                    .append(" AS description, COUNT(*) as cnt FROM ")
                    .append(filterToSQL.getEntityReferenceFromDescription(entityDescription))
                    .append(" c WHERE ").append(quotedDescColumn).append("  IS NOT NULL AND ")
                    .append(NATIVE_GEOMETRY_TYPE_FUNCTION).append("(c.").append(quotedGeomColumn)
                    .append(")='").append(geometryType).append("' GROUP BY ").append(NATIVE_GEOMETRY_TYPE_FUNCTION)
                    .append("(c.").append(quotedGeomColumn).append("),")
                    .append(quotedDescColumn).append(") as foo ORDER BY cnt DESC");
        }
        return query.toString();
    }
}
