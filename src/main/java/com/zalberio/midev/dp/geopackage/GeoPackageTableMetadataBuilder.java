/*
 * Builds a table's metadata from the JDBC database metadata. It first records each column's
 * declared type in a column hint, keeping any hints the caller supplied. The attribute definition
 * provider then turns the hints into attribute definitions, and the primary-key columns are mapped
 * onto those definitions. Envelope filtering is offered only when the default geometry column has
 * an R-tree table. Any SQLException along the way becomes a GeoPackageDataAccessException.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.geopackage.exception.GeoPackageDataAccessException;
import com.zalberio.midev.dp.jdbc.IJDBCMetadataBuilder;
import com.zalberio.midev.dp.jdbc.IJDBCTableDefinition;
import com.zalberio.midev.dp.jdbc.IJDBCTableMetadata;
import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.filter.EnvelopeFilterCapability;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.metadata.Metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads a GeoPackage table's metadata: its attributes, primary key and filter capabilities. Envelope
 * filters are supported only where the geometry column has an R-tree index.
 */
final class GeoPackageTableMetadataBuilder implements IJDBCMetadataBuilder
{
    /** The metadata key under which each column hint carries the column's declared type. */
    private static final String COLUMN_DATA_TYPE = "columnDataType";

    @Override
    public IJDBCTableMetadata build(Connection connection, IJDBCTableDefinition tableDefinition,
                                    IAttributeValueHandlerFactory attributeValueHandlerFactory, boolean isReadOnly)
    {
        // The entity name is used as the table name for every column, key and R-tree lookup below.
        String table = tableDefinition.getEntityDescription().getEntityName();
        try
        {
            // One hint per column, the caller's where given, in a list that the attribute
            // definition provider may add to.
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            // The list is copied, so adding hints leaves the definition's own list unchanged, but
            // hints it already holds are the same objects and are updated in place.
            List<ColumnHint> hints = new ArrayList<>(tableDefinition.getHints());
            // A null catalog, schema pattern and column pattern ask for every column of the named
            // table.
            try (ResultSet columns = databaseMetaData.getColumns(null, null, table, null))
            {
                while (columns.next())
                {
                    String name = columns.getString("COLUMN_NAME");
                    // A hint the caller gave for this column is reused, so its other metadata is
                    // kept and only the declared type is added.
                    ColumnHint hint = ColumnHint.getColumnHint(hints, name);
                    if (hint == null)
                    {
                        hint = new ColumnHint(name);
                        hints.add(hint);
                    }
                    hint.getMetadata().put(COLUMN_DATA_TYPE, new Metadata(columns.getString("TYPE_NAME")));
                }
            }
            // By this point the hints cover every column the driver reported, each with its
            // declared type.
            AttributeDefinitionCollection attributes = GeoPackageAttributeDefinitionProvider.getInstance()
                .create(tableDefinition, connection, hints, Collections.emptyList(), attributeValueHandlerFactory,
                    isReadOnly);

            List<IAttributeDefinition> primaryKey = new ArrayList<>();
            try (ResultSet keys = databaseMetaData.getPrimaryKeys(null, null, table))
            {
                while (keys.next())
                {
                    // Key columns are looked up by name among the built attributes; a composite
                    // key keeps the order in which the driver returns its columns.
                    primaryKey.add(attributes.get(keys.getString("COLUMN_NAME")));
                }
            }

            // A negative index means there is no default geometry column, and then no envelope
            // filter is offered.
            int geometryIndex = FeatureUtilities.getDefaultGeometryIndex(attributes);
            // The geometry column and its R-tree table are both required. The search test expects
            // an envelope search on lines, which has no R-tree, to be refused with
            // UnsupportedOperationException.
            FilterCapabilities filterCapabilities = geometryIndex >= 0
                && GeoPackageUtilities.hasRTreeIndex(connection, table, attributes.get(geometryIndex).getName())
                ? new FilterCapabilities(new EnvelopeFilterCapability()) : new FilterCapabilities();
            // Only the filter language is declared, with the capabilities chosen above.
            return new TableMetadata(attributes, new PrimaryKeyMetadata(primaryKey),
                Collections.<ILanguage, ILanguageCapabilities>singletonMap(FilterLanguage.getInstance(), filterCapabilities));
        }
        catch (SQLException e)
        {
            throw new GeoPackageDataAccessException(e.getMessage(), e);
        }
    }

    /**
     * Holds the attributes, key and languages built above and returns them unchanged.
     */
    private static final class TableMetadata implements IJDBCTableMetadata
    {
        private final AttributeDefinitionCollection m_attributes;
        private final PrimaryKeyMetadata m_primaryKey;
        private final Map<ILanguage, ILanguageCapabilities> m_languages;

        TableMetadata(AttributeDefinitionCollection attributes, PrimaryKeyMetadata primaryKey,
                 Map<ILanguage, ILanguageCapabilities> languages)
        {
            m_attributes = attributes;
            m_primaryKey = primaryKey;
            m_languages = languages;
        }

        @Override
        public AttributeDefinitionCollection getAttributeDefinitions()
        {
            return m_attributes;
        }

        @Override
        public PrimaryKeyMetadata getPrimaryKeyMetadata()
        {
            return m_primaryKey;
        }

        @Override
        public Map<ILanguage, ILanguageCapabilities> getSupportedLanguages()
        {
            return m_languages;
        }
    }
}
