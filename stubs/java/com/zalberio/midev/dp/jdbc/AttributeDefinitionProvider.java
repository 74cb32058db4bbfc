// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;
import com.zalberio.midev.dp.jdbc.core.JDBCIndex;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.style.IStyle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AttributeDefinitionProvider implements IAttributeDefinitionProvider
{
    private static final AttributeDefinitionProvider INSTANCE = new AttributeDefinitionProvider();

    private AttributeDefinitionProvider()
    {
    }

    public static AttributeDefinitionProvider getInstance()
    {
        return INSTANCE;
    }

    @Override
    public AttributeDefinitionCollection create(IJDBCTableDefinition tableDefinition, Connection connection,
                                                List<ColumnHint> columnHints, List<JDBCIndex> indices,
                                                IAttributeValueHandlerFactory attributeValueHandlerFactory,
                                                boolean isReadOnly)
    {
        List<IAttributeDefinition> definitions = new ArrayList<>();
        String table = tableDefinition.getEntityDescription().getEntityName();
        try (ResultSet columns = connection.getMetaData().getColumns(null, null, table, null))
        {
            while (columns.next())
            {
                String name = columns.getString("COLUMN_NAME");
                ColumnHint hint = ColumnHint.getColumnHint(columnHints, name);
                if (hint == null)
                {
                    hint = new ColumnHint(name);
                }
                AttributeType type = hint.getAttributeType() != null ? hint.getAttributeType()
                    : typeOf(columns.getString("TYPE_NAME"));
                boolean readOnly = hint.isReadOnly() != null ? hint.isReadOnly() : isReadOnly;
                definitions.add(type == AttributeType.FEATURE_GEOMETRY
                    ? new GeometryDefinition(name, readOnly, hint.getSpatialInfo(), hint.getExtents())
                    : new Definition(name, type, readOnly));
            }
        }
        catch (SQLException e)
        {
            throw new JDBCDataProviderRuntimeException(e.getMessage(), e);
        }
        return new AttributeDefinitionCollection(definitions);
    }

    private static AttributeType typeOf(String declaredType)
    {
        String type = declaredType == null ? "" : declaredType.toUpperCase(Locale.ROOT);
        if (type.equals("DATE"))
            return AttributeType.DATE;
        if (type.equals("DATETIME"))
            return AttributeType.DATE_TIME;
        if (type.contains("INT"))
            return AttributeType.INTEGER;
        if (type.contains("CHAR") || type.contains("CLOB") || type.contains("TEXT"))
            return AttributeType.STRING;
        if (type.contains("REAL") || type.contains("FLOA") || type.contains("DOUB"))
            return AttributeType.DOUBLE;
        return AttributeType.BINARY;
    }

    private static class Definition implements IAttributeDefinition
    {
        private final String m_name;
        private final AttributeType m_type;
        private final boolean m_readOnly;

        Definition(String name, AttributeType type, boolean readOnly)
        {
            m_name = name;
            m_type = type;
            m_readOnly = readOnly;
        }

        @Override
        public String getName()
        {
            return m_name;
        }

        @Override
        public AttributeType getDataType()
        {
            return m_type;
        }

        @Override
        public boolean isReadOnly()
        {
            return m_readOnly;
        }
    }

    private static final class GeometryDefinition extends Definition implements IGeometryAttributeDefinition
    {
        private final SpatialInfo m_spatialInfo;
        private final Envelope m_extents;

        GeometryDefinition(String name, boolean readOnly, SpatialInfo spatialInfo, Envelope extents)
        {
            super(name, AttributeType.FEATURE_GEOMETRY, readOnly);
            m_spatialInfo = spatialInfo;
            m_extents = extents;
        }

        @Override
        public SpatialInfo getSpatialInfo()
        {
            return m_spatialInfo;
        }

        @Override
        public Envelope getExtents()
        {
            return m_extents;
        }

        @Override
        public IStyle getDefaultStyle()
        {
            return null;
        }
    }
}
