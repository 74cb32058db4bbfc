/*
 * Checks that a SQLite database and its tables meet GeoPackage expectations before they are used.
 * validateGeoPackage looks for three expected spatial reference rows and only warns if any is
 * absent or the query fails, then requires a gpkg_contents table and rejects the file otherwise.
 * validateGeoPackageTable requires a gpkg_contents row for the table whose data_type is features,
 * compared case-insensitively, and only logs database errors raised during the check. Each method
 * opens its own connection and closes it through try-with-resources.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.dp.geopackage.exception.NotAGeoPackageFileException;
import com.zalberio.midev.dp.geopackage.exception.NotAGeoPackageTableException;
import com.zalberio.midev.dp.jdbc.IJDBCDataSource;
import com.zalberio.midev.dp.jdbc.IJDBCTableDefinition;
import com.zalberio.midev.dp.jdbc.JDBCNamedTableDefinition;
import com.zalberio.midev.dp.jdbc.core.JDBCUtilities;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

final class GeoPackageValidator {
    private final static Logger LOG = LoggerFactory.getLogger(GeoPackageValidator.class);

    /**
     * Not instantiable; every member is static.
     */
    private GeoPackageValidator() {
    }

    static void validateGeoPackage(final GeoPackageDataSource datasource) {
        try (final Connection connection = datasource.obtainConnection()) {

            try (ResultSet resultSet = JDBCUtilities.executeSelect(connection,
                    "SELECT srs_id, organization, definition FROM gpkg_spatial_ref_sys where srs_id in (-1,0,4326)",
                    null, false)) {
                // A flag is set only by a row that matches its organization, its srs_id and, for
                // the NONE rows, a definition of "undefined", with organization and definition
                // compared case-insensitively; a NONE row with srs_id 0 but any other definition
                // leaves its flag false.
                boolean epsg = false;
                boolean undefinedCartesian = false;
                boolean undefinedGeographic = false;
                while (resultSet.next()) {
                    String organization = resultSet.getString("organization");
                    int srid = resultSet.getInt("srs_id");
                    String definition = resultSet.getString("definition");

                    if ("EPSG".equalsIgnoreCase(organization) && srid == 4326) {
                        epsg = true;
                    } else if ("NONE".equalsIgnoreCase(organization) && srid == 0 && "undefined".equalsIgnoreCase(definition)) {
                        undefinedGeographic = true;
                    } else if ("NONE".equalsIgnoreCase(organization) && srid == -1 && "undefined".equalsIgnoreCase(definition)) {
                        undefinedCartesian = true;
                    }
                }
                // A missing row only produces a warning, so a file without these entries still
                // passes this step.
                if (!epsg || !undefinedCartesian || !undefinedGeographic) {
                    LOG.warn("GeoPackage validation for 'epsg:4326, NONE:-1, NONE:0' failed.");
                }
            } catch (Exception ex) {
                // Errors from this query are logged and swallowed, so even a missing
                // gpkg_spatial_ref_sys table does not stop the gpkg_contents check below.
                LOG.warn("GeoPackage validation for 'epsg:4326, NONE:-1, NONE:0' failed.", ex);
            }

            // Null catalog and schema patterns leave the lookup unrestricted by catalog or schema.
            try (ResultSet resultSet = connection.getMetaData().getTables(null, null, "gpkg_contents", null)) {
                if (!resultSet.next()) {
                    throw new NotAGeoPackageFileException(datasource.getDefinition().getFileName(), "No gpkg_contents table found.");
                }
            }
        } catch (SQLException e) {
            // SQL failures from opening the connection or reading metadata are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    static void validateGeoPackageTable(final IJDBCDataSource datasource,
                                        final IJDBCTableDefinition jdbcTableDefinition) {
        final JDBCNamedTableDefinition tableDefinition = (JDBCNamedTableDefinition) jdbcTableDefinition;
        final String tableName = tableDefinition.getEntityDescription().getEntityName();
        try (final Connection connection = datasource.obtainConnection()) {
            // single quotes are doubled so the name stays inside the SQL literal
            try (ResultSet resultSet = JDBCUtilities.executeSelect(connection,
                    "SELECT data_type FROM gpkg_contents WHERE table_name='"
                            + String.valueOf(tableName).replace("'", "''") + "'", null, false)) {
                // Only the first matching row is examined; any further rows for the same name are
                // ignored.
                if (!resultSet.next()) {
                    throw new NotAGeoPackageTableException(tableName, "Missing entry in gpkg_contents for table: " + tableName);
                }

                String dataType = resultSet.getString("data_type");
                final String expectedDataType = "features";
                if (!expectedDataType.equalsIgnoreCase(dataType)) {
                    throw new NotAGeoPackageTableException(tableName,
                            "Incorrect data_type in gpkg_contents, expected '" + expectedDataType + "' but found '" + dataType + "'");
                }
            }
        } catch (SQLException e) {
            // A database error here is only logged, so the table counts as valid and the caller
            // goes on as if the check had passed.
            LOG.warn("GeoPackage validation check failed for table: " + tableName, e);
        }
    }
}
