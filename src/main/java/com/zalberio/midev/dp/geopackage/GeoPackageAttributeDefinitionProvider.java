/*
 * Supplies attribute definitions for GeoPackage tables by first enriching the caller's column
 * hints from the gpkg_geometry_columns table and then handing them to the generic
 * AttributeDefinitionProvider. For each geometry column listed there, a hint is found or added and
 * typed as a feature geometry. It is given spatial info that is either resolved from the stored
 * srs_id or checked against it, and extents when it has none. Identity columns are then marked
 * read-only. The hint list is changed in place, so the generic provider sees both the added and
 * the updated hints.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.data.DataSourceEntityDescription;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.geopackage.exception.CoordSysNotFoundException;
import com.zalberio.midev.dp.geopackage.exception.GeoPackageDataAccessException;
import com.zalberio.midev.dp.geopackage.exception.InvalidCoordSysException;
import com.zalberio.midev.dp.jdbc.AttributeDefinitionProvider;
import com.zalberio.midev.dp.jdbc.IAttributeDefinitionProvider;
import com.zalberio.midev.dp.jdbc.IJDBCTableDefinition;
import com.zalberio.midev.dp.jdbc.JDBCNamedTableDefinition;
import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;
import com.zalberio.midev.dp.jdbc.core.JDBCIndex;
import com.zalberio.midev.dp.jdbc.core.JDBCUtilities;
import com.zalberio.midev.dp.jdbc.utils.JdbcDataAccessUtilities;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.metadata.Metadata;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

import org.apache.commons.dbutils.DbUtils;

/**
 * This class queries the GeoPackage database to populate columnHints with spatial info
 * and read-only flags, and then internally uses the {@link AttributeDefinitionProvider}
 * to fetch the IAttributeDefinition.
 */
final class GeoPackageAttributeDefinitionProvider implements IAttributeDefinitionProvider
{
    private static final Logger LOG = LoggerFactory.getLogger(GeoPackageAttributeDefinitionProvider.class);
    /**
     * Created eagerly; the class holds no state of its own, so one shared instance serves every
     * table.
     */
    private static final GeoPackageAttributeDefinitionProvider INSTANCE = new GeoPackageAttributeDefinitionProvider();

    private GeoPackageAttributeDefinitionProvider()
    {
    }

    static GeoPackageAttributeDefinitionProvider getInstance()
    {
        return GeoPackageAttributeDefinitionProvider.INSTANCE;
    }

    /**
     * Only named table definitions are accepted, because the geometry lookup reads their entity
     * description; any other kind fails with an IllegalStateException that carries no message. The
     * spatial pass runs before the identity pass, and both run before delegation, so the generic
     * provider builds definitions from the final hints.
     */
    @Override
    public AttributeDefinitionCollection create(IJDBCTableDefinition tableDefinition, Connection connection,
                                                List<ColumnHint> columnHints, List<JDBCIndex> indices,
                                                IAttributeValueHandlerFactory attributeValueHandlerFactory,
                                                boolean isReadOnly)
    {
        if (!(tableDefinition instanceof JDBCNamedTableDefinition))
        {
            throw new IllegalStateException();
        }
        JDBCNamedTableDefinition namedTableDefinition = (JDBCNamedTableDefinition) tableDefinition;

        updateColumnHintsWithSpatialInfo(columnHints, connection, namedTableDefinition, isReadOnly);
        updateReadOnlyForIdentityColumn(columnHints);

        // call standard service to get attribute definition collection
        return AttributeDefinitionProvider.getInstance().create(namedTableDefinition, connection,
                columnHints, indices, attributeValueHandlerFactory, isReadOnly);
    }

    /**
     * A hint becomes read-only when its columnDataType metadata ends with identity in any case,
     * for example INTEGER IDENTITY. Hints without that metadata are left as they are, and this
     * pass never clears an existing read-only flag. Lowercasing with Locale.ROOT keeps the
     * comparison independent of the default locale.
     */
    private void updateReadOnlyForIdentityColumn(List<ColumnHint> columnHints)
    {
        for(ColumnHint columnHint : columnHints)
        {
            Metadata dataType = columnHint.getMetadata().get("columnDataType");
            if(dataType != null && dataType.getValue().toLowerCase(Locale.ROOT).endsWith("identity"))
            {
                columnHint.setReadOnly(true);
            }
        }
    }

    /**
     *  {@link ColumnHint}s are populated with spatial information relevant to any columns that are present in the
     *  gpkg_geometry_columns metadata table.
     *
     * @param columnHints  the list of columnHints
     * @param connection  the connection to the GeoPackage
     * @param namedTableDefinition  the table definition.
     * @param isReadOnly  flag determining whether the table is read only.
     */
    static void updateColumnHintsWithSpatialInfo(List<ColumnHint> columnHints, Connection connection,
                                                 JDBCNamedTableDefinition namedTableDefinition, boolean isReadOnly)
    {
        DataSourceEntityDescription entityDescription = namedTableDefinition.getEntityDescription();

        // query gpkg_geometry_columns for spatial information
        String tableName = entityDescription.getEntityName();
        // Single quotes are doubled because the name is embedded in a SQL string literal; a table
        // named road's is queried as table_name='road''s'.
        String escapedTableName = tableName == null ? null : tableName.replace("'", "''");
        ResultSet resultSet = JDBCUtilities.executeSelect(connection, "SELECT column_name, srs_id FROM gpkg_geometry_columns WHERE table_name='" + escapedTableName + "'", null, false);
        try
        {
            // Each row is one registered geometry column of this table; with no rows the hints are
            // left unchanged.
            while (resultSet.next())
            {
                String columnName = resultSet.getString("column_name");
                // getInt yields 0 when srs_id is SQL NULL, so the checks below treat a missing
                // value the same as a stored 0.
                int tableSrid = resultSet.getInt("srs_id");

                // A missing RTree index is only logged as a warning; the column is still
                // processed.
                boolean isIndexed = GeoPackageUtilities.hasRTreeIndex(connection, tableName, columnName);
                if (!isIndexed)
                {
                    // The JDBC URL prefix is dropped so the warning names the database file, for
                    // example jdbc:sqlite:/data/roads.gpkg becomes /data/roads.gpkg. Other URLs
                    // are logged as they are.
                    String path = connection.getMetaData().getURL();
                    if (path != null && path.startsWith("jdbc:sqlite:"))
                    {
                        path = path.substring("jdbc:sqlite:".length());
                    }
                    LOG.warn("GeoPackage table '" + tableName + "' in " + path
                            + " has no RTree index on geometry column '" + columnName + "'; operations may perform slowly.");
                }

                ColumnHint columnHint = ColumnHint.getColumnHint(columnHints, columnName);
                // A geometry column with no hint from the caller is added to the shared list as
                // nullable, with the table's read-only flag.
                if (columnHint == null)
                {
                    columnHint = new ColumnHint(columnName);
                    columnHints.add(columnHint);

                    columnHint.setNullable(true);
                    columnHint.setReadOnly(isReadOnly);
                }
                // This is also set on hints that already existed, so the column is typed as
                // geometry whatever the caller's hint said.
                columnHint.setAttributeType(AttributeType.FEATURE_GEOMETRY);

                // Update the spatial info for the column, and throw an error if the information is invalid.
                SpatialInfo spatialInfo = columnHint.getSpatialInfo();
                // Without caller-supplied spatial info, the coordinate system comes from the
                // stored srs_id.
                if (spatialInfo == null)
                {
                    if (tableSrid <= 0)
                    {
                        // a non-positive srid cannot be resolved to a coordinate system
                        throw new CoordSysNotFoundException();
                    }
                    CoordSys coordSys = JdbcDataAccessUtilities.findSRS(tableSrid);
                    spatialInfo = SpatialInfo.create(coordSys);
                }
                else
                {
                    // Caller-supplied spatial info is kept and only validated when srs_id is 0 or
                    // -1. For any other value, including a positive one, it is used without
                    // comparing it to the stored srs_id.
                    CoordSys coordSys = spatialInfo.getCoordSys();
                    // srid of 0 rejects engineering and projected coordinate systems
                    if (tableSrid == 0)
                    {
                        if (CoordSysUtilities.isEngineering(coordSys) || CoordSysUtilities.isProjected(coordSys))
                        {
                            throw new InvalidCoordSysException(coordSys);
                        }
                    }
                    // srid of -1 requires a projected, non-engineering coordinate system
                    else if (tableSrid == -1)
                    {
                        if (CoordSysUtilities.isEngineering(coordSys) || !CoordSysUtilities.isProjected(coordSys))
                        {
                            throw new InvalidCoordSysException(coordSys);
                        }
                    }
                }
                columnHint.setSpatialInfo(spatialInfo);

                // Extents are computed only when the hint has none, using the schema resolved from
                // the entity namespace, so caller-supplied extents take precedence.
                if (columnHint.getExtents() == null)
                {
                    String schema = JDBCUtilities.getSchema(entityDescription.getNamespace(), connection);
                    Envelope envelope = GeoPackageExtentsProvider.getInstance()
                            .getExtents(schema, tableName, columnName, spatialInfo, connection);
                    columnHint.setExtents(envelope);
                }
            }
        }
        catch (SQLException ex)
        {
            // SQL errors are logged and rethrown as GeoPackageDataAccessException, while the
            // coordinate-system exceptions thrown above pass through unwrapped. Either way the
            // finally block closes the result set.
            LOG.error(ex);
            throw new GeoPackageDataAccessException(ex.getMessage(), ex);
        }
        finally
        {
            DbUtils.closeQuietly(resultSet);
        }
    }
}
