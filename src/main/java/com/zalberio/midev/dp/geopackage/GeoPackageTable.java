/*
 * Presents a GeoPackage feature table by wrapping a JDBCTable, which does the reading, inserting,
 * updating, deleting, metadata lookup and closing. Construction records the table's CREATE
 * statement from sqlite_master and then validates the table against gpkg_contents, so an unfit
 * table fails before use. Searches pass through unchanged, except aggregating searches with an
 * MBR, whose cursor is wrapped in an MbrCursor. isModified later re-reads the schema text and
 * compares it with the recorded one, and listeners live in a separate support object that is
 * closed along with the table.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.cache.ICacheable;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataSourceEntityDescription;
import com.zalberio.midev.data.DataSourceTableListenerSupport;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.data.IDeleteableDataSourceTable;
import com.zalberio.midev.data.IUpdateableDataSourceTable;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.dp.jdbc.IJDBCDataSource;
import com.zalberio.midev.dp.jdbc.IJDBCTable;
import com.zalberio.midev.dp.jdbc.IJDBCTableDefinition;
import com.zalberio.midev.dp.jdbc.IJDBCTableMetadata;
import com.zalberio.midev.dp.jdbc.JDBCDataProviderRuntimeException;
import com.zalberio.midev.dp.jdbc.JDBCNamedTableDefinition;
import com.zalberio.midev.dp.jdbc.JDBCTable;
import com.zalberio.midev.dp.jdbc.utils.JdbcDataAccessUtilities;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.IDelete;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.IUpdate;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.util.MbrCursor;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

final class GeoPackageTable implements IJDBCTable, ICacheable, IUpdateableDataSourceTable, IDeleteableDataSourceTable {
    private final static Logger LOG = LoggerFactory.getLogger(GeoPackageTable.class);

    /**
     * Schema text captured at construction; if it is null, isModified on a volatile table always
     * reports true, because equals against null fails.
     */
    private String m_schemaSQL = null;
    private final JDBCTable m_jdbcTable;
    private final DataSourceTableListenerSupport m_eventSupport;
    private final GeoPackageLegendProvider m_legendProvider;

    /**
     * m_jdbcTable must be assigned before getSchemaSQL runs, since that method reaches the
     * definition and data source through it; the legend provider is built last, after every other
     * field is set.
     */
    GeoPackageTable(final JDBCTable jdbcTable) {
        m_jdbcTable = jdbcTable;
        m_eventSupport = new DataSourceTableListenerSupport(LOG.getBaseLogger());
        m_schemaSQL = getSchemaSQL();
        // A validation exception, such as one for a table without a features entry, leaves the
        // constructor, so no wrapper is created for such a table.
        GeoPackageValidator.validateGeoPackageTable(m_jdbcTable.getDataSource(), m_jdbcTable.getDefinition());
        m_legendProvider = new GeoPackageLegendProvider(this);
    }

    @Override
    public ICursor search(final ISearch search) {
        return search(search, null);
    }

    @Override
    public ICursor search(final ISearch search, final Map<CursorProperties, Object> cursorProperties) {
        // The resource warning is suppressed because the cursor is handed to the caller, either
        // directly or inside an MbrCursor, and the caller must close it.
        @SuppressWarnings("resource")
        ICursor cursor = m_jdbcTable.search(search, cursorProperties);

        if (search instanceof AggregatingSearch) {
            final AggregatingSearch aggregateSearch = (AggregatingSearch) search;
            // Only aggregating searches that request an MBR are wrapped; any other search,
            // including an aggregation without one, gets the JDBC cursor as it is.
            if (JdbcDataAccessUtilities.hasMBR(aggregateSearch)) {
                return new MbrCursor(cursor, aggregateSearch);
            }
        }

        return cursor;
    }

    @Override
    public boolean isTransient() {
        return m_jdbcTable.isTransient();
    }

    @Override
    public boolean isReadOnly() {
        return m_jdbcTable.isReadOnly();
    }

    @Override
    public IFeatureIterator iterator() {
        return search(FilterSearch.searchALL());
    }

    @Override
    public void add(IFeature feature) {
        // Goes through insert and drops the generated key, so adding and inserting behave the same
        // on the underlying table.
        insert(feature);
    }

    @Override
    public void addAll(IFeatureCollection featureCollection) {
        insert(featureCollection);
    }

    @Override
    public void remove(IFeature feature) {
        m_jdbcTable.remove(feature);
    }

    @Override
    public void removeAll(IFeatureCollection features) {
        m_jdbcTable.removeAll(features);
    }

    @Override
    public void clear() {
        m_jdbcTable.clear();
    }

    @Override
    public IJDBCTableDefinition getDefinition() {
        return m_jdbcTable.getDefinition();
    }

    @Override
    public IJDBCDataSource getDataSource() {
        return m_jdbcTable.getDataSource();
    }

    @Override
    public IJDBCTableMetadata getMetadata() {
        return m_jdbcTable.getMetadata();
    }

    @Override
    public void close() {
        // The listener support is closed first, with this wrapper passed to it, and only then the
        // JDBC table.
        m_eventSupport.close(this);
        m_jdbcTable.close();
    }

    @Override
    public boolean isClosed() {
        return m_jdbcTable.isClosed();
    }

    @Override
    public void add(final IDataSourceTableListener listener) {
        m_eventSupport.add(listener);
    }

    @Override
    public void remove(final IDataSourceTableListener listener) {
        m_eventSupport.remove(listener);
    }

    @Override
    public IKey insert(final IFeature feature) {
        return m_jdbcTable.insert(feature);
    }

    @Override
    public List<IKey> insert(final IFeatureCollection featureCollection) {
        return m_jdbcTable.insert(featureCollection);
    }

    @Override
    public List<IKey> insert(final IFeatureCollection featureCollection, final int commitInterval) {
        return m_jdbcTable.insert(featureCollection, commitInterval);
    }

    @Override
    public LegendMetadata getLegendMetadata(final String descriptionColumn, final Envelope view) {
        return m_legendProvider.getLegendMetadata(descriptionColumn, view);
    }

    @Override
    public boolean isModified() {
        // Non-volatile definitions report unmodified without touching the database; only volatile
        // ones pay for a sqlite_master query.
        if (!JdbcDataAccessUtilities.isVolatile(getDefinition())) {
            return false;
        }

        String schemaSQL = getSchemaSQL();
        // A null current schema counts as modified, and so does any textual difference; for
        // example, an ALTER TABLE that adds a column changes the stored CREATE statement, so
        // equals fails and the result is true.
        return schemaSQL == null || !schemaSQL.equals(m_schemaSQL);
    }

    /**
     * Returns the SQL schema definition for this table, as stored in the
     * sqlite_master table.
     */
    private String getSchemaSQL() {
        // The cast assumes a named table definition; any other definition type fails with a
        // ClassCastException.
        final JDBCNamedTableDefinition tableDefinition = (JDBCNamedTableDefinition) m_jdbcTable.getDefinition();
        DataSourceEntityDescription entity = tableDefinition.getEntityDescription();

        Connection connection = getDataSource().obtainConnection();
        try {
            // single quotes are doubled so the name stays inside the SQL literal
            final String sql = "SELECT sql FROM sqlite_master WHERE type='table' AND name='"
                    + String.valueOf(entity.getEntityName()).replace("'", "''") + "'";
            // Any failure, including one from the query, is rewrapped as a
            // JDBCDataProviderRuntimeException with the same message.
            return JdbcDataAccessUtilities.getDBTimestamp(connection, sql);
        } catch (Exception ex) {
            throw new JDBCDataProviderRuntimeException(ex.getMessage(), ex);
        } finally {
            // A connection is obtained on each call and closed here on success and failure alike,
            // so none is held between isModified checks.
            DbUtils.closeQuietly(connection);
        }
    }

    @Override
    public int update(final IUpdate update) {
        return m_jdbcTable.update(update);
    }

    @Override
    public int delete(final IDelete delete) {
        return m_jdbcTable.delete(delete);
    }
}
