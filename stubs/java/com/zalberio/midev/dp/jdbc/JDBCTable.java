// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.dp.jdbc.core.JDBCUtilities;
import com.zalberio.midev.dp.sql.support.internal.BoundParameter;
import com.zalberio.midev.dp.sql.support.internal.IAttributeValueHandler;
import com.zalberio.midev.dp.sql.support.internal.SQLFragment;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.language.IDelete;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.IUpdate;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.FilterSearch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.commons.dbutils.DbUtils;

public final class JDBCTable
{
    private final IJDBCTableDefinition m_definition;
    private final IJDBCDataSource m_dataSource;
    private final IJDBCTableMetadata m_metadata;
    private final boolean m_readOnly;
    private volatile boolean m_closed;

    JDBCTable(IJDBCTableDefinition definition, IJDBCDataSource dataSource, IJDBCTableMetadata metadata, boolean readOnly)
    {
        m_definition = definition;
        m_dataSource = dataSource;
        m_metadata = metadata;
        m_readOnly = readOnly;
    }

    public IJDBCTableDefinition getDefinition()
    {
        return m_definition;
    }

    public IJDBCDataSource getDataSource()
    {
        return m_dataSource;
    }

    public IJDBCTableMetadata getMetadata()
    {
        return m_metadata;
    }

    public boolean isTransient()
    {
        return false;
    }

    public boolean isReadOnly()
    {
        return m_readOnly;
    }

    public void close()
    {
        m_closed = true;
    }

    public boolean isClosed()
    {
        return m_closed;
    }

    public ICursor search(ISearch search, Map<CursorProperties, Object> cursorProperties)
    {
        Connection connection = m_dataSource.obtainConnection();
        try
        {
            Map<String, IAttributeDefinition> definitions = new HashMap<>();
            ResultSet resultSet;
            if (search instanceof AggregatingSearch)
            {
                AggregatingSearch aggregatingSearch = (AggregatingSearch) search;
                for (AggregatingSearch.GroupByItem item : aggregatingSearch.getGroupByItems())
                {
                    if (item.getFunction() == null)
                    {
                        definitions.put(item.getAttributeName(), attribute(item.getAttributeName()));
                    }
                }
                for (AggregatingQueryAttribute attribute : aggregatingSearch.getQueryAttributes())
                {
                    if (attribute.getAggregatingOperation() == AggregatingQueryAttribute.AggregatingOperation.MBR)
                    {
                        definitions.put(attribute.getAlias(), attribute(attribute.getAttributeName()));
                    }
                }
                resultSet = m_definition.getAggregationExecutor().execute(connection, m_definition, m_metadata,
                    aggregatingSearch, cursorProperties);
            }
            else
            {
                FilterSearch filterSearch = (FilterSearch) search;
                for (IAttributeDefinition definition : m_metadata.getAttributeDefinitions())
                {
                    definitions.put(definition.getName(), definition);
                }
                Map<IJDBCTableDefinition, String> tables = Collections.singletonMap(m_definition, null);
                IFilterExecutor executor = m_definition.getFilterExecutor();
                resultSet = filterSearch.getFilter() instanceof EnvelopeFilter
                    ? executor.execute(connection, tables, m_metadata, filterSearch.getSelectList(),
                        (EnvelopeFilter) filterSearch.getFilter(), filterSearch.getOrderBy(),
                        filterSearch.getOrderByDirection(), cursorProperties, filterSearch.getLimit(),
                        filterSearch.getOffset())
                    : executor.execute(connection, tables, m_metadata, filterSearch.getSelectList(),
                        filterSearch.getFilter(), filterSearch.getOrderBy(), filterSearch.getOrderByDirection(),
                        cursorProperties, filterSearch.getLimit(), filterSearch.getOffset());
            }
            return new Cursor(resultSet, connection, definitions);
        }
        catch (SQLException e)
        {
            DbUtils.closeQuietly(connection);
            throw new JDBCDataProviderRuntimeException(e.getMessage(), e);
        }
        catch (RuntimeException e)
        {
            DbUtils.closeQuietly(connection);
            throw e;
        }
    }

    public IKey insert(IFeature feature)
    {
        return insert(() -> Collections.singletonList(feature).iterator(), 0).get(0);
    }

    public List<IKey> insert(IFeatureCollection features)
    {
        return insert(features, 0);
    }

    public List<IKey> insert(IFeatureCollection features, int commitInterval)
    {
        assertWritable();
        List<IKey> keys = new ArrayList<>();
        Connection connection = m_dataSource.obtainConnection();
        try
        {
            connection.setAutoCommit(false);
            for (IFeature feature : features)
            {
                List<String> names = writableNames(feature.getAttributeValues());
                List<String> columns = new ArrayList<>();
                for (String name : names)
                {
                    columns.add(quote(name));
                }
                String sql = "INSERT INTO " + table() + " (" + String.join(", ", columns) + ") VALUES ("
                    + String.join(", ", Collections.nCopies(names.size(), "?")) + ')';
                execute(connection, sql, names, feature.getAttributeValues(), null);
                try (ResultSet rowId = JDBCUtilities.executeSelect(connection, "SELECT last_insert_rowid()", null, false))
                {
                    rowId.next();
                    keys.add(key(rowId.getLong(1)));
                }
                if (commitInterval > 0 && keys.size() % commitInterval == 0)
                {
                    connection.commit();
                }
            }
            connection.commit();
            return keys;
        }
        catch (SQLException e)
        {
            throw new JDBCDataProviderRuntimeException(e.getMessage(), e);
        }
        finally
        {
            DbUtils.closeQuietly(connection);
        }
    }

    public int update(IUpdate update)
    {
        List<String> assignments = new ArrayList<>();
        List<String> names = writableNames(update.getValues());
        for (String name : names)
        {
            assignments.add(quote(name) + " = ?");
        }
        return execute("UPDATE " + table() + " SET " + String.join(", ", assignments), names, update.getValues(),
            m_definition.getFilterToSQL().toSQL(update.getFilter(), m_metadata));
    }

    public int delete(IDelete delete)
    {
        return execute("DELETE FROM " + table(), Collections.emptyList(), null,
            m_definition.getFilterToSQL().toSQL(delete.getFilter(), m_metadata));
    }

    public void remove(IFeature feature)
    {
        String primaryKey = m_metadata.getPrimaryKeyMetadata().getAttributes().get(0).getName();
        execute("DELETE FROM " + table(), Collections.emptyList(), null, new SQLFragment.Builder<BoundParameter>()
            .append(quote(primaryKey) + " = ").append(new BoundParameter(new AllType(feature.getKey().getValue())))
            .toSQLFragment());
    }

    public void removeAll(IFeatureCollection features)
    {
        for (IFeature feature : features)
        {
            remove(feature);
        }
    }

    public void clear()
    {
        execute("DELETE FROM " + table(), Collections.emptyList(), null, null);
    }

    private int execute(String sql, List<String> names, Map<String, IAttributeValue> values,
                        SQLFragment<BoundParameter> where)
    {
        assertWritable();
        Connection connection = m_dataSource.obtainConnection();
        try
        {
            return execute(connection, sql, names, values, where);
        }
        catch (SQLException e)
        {
            throw new JDBCDataProviderRuntimeException(e.getMessage(), e);
        }
        finally
        {
            DbUtils.closeQuietly(connection);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private int execute(Connection connection, String sql, List<String> names, Map<String, IAttributeValue> values,
                        SQLFragment<BoundParameter> where) throws SQLException
    {
        try (PreparedStatement statement = connection.prepareStatement(where == null ? sql
            : sql + " WHERE " + where.getSQL()))
        {
            int index = 1;
            for (String name : names)
            {
                IAttributeValue value = values.get(name);
                Object object = value == null ? null : value.getValue();
                IAttributeValueHandler handler = handler(attribute(name));
                if (handler != null && object != null)
                {
                    handler.write(statement, index++, object);
                }
                else
                {
                    statement.setObject(index++, object);
                }
            }
            if (where != null)
            {
                JDBCUtilities.bind(statement, index, where.getParams());
            }
            return statement.executeUpdate();
        }
    }

    private void assertWritable()
    {
        if (m_readOnly)
        {
            throw new UnsupportedOperationException("The table " + m_definition.getName() + " is read-only.");
        }
    }

    private List<String> writableNames(Map<String, IAttributeValue> values)
    {
        List<String> names = new ArrayList<>();
        for (String name : values.keySet())
        {
            IAttributeDefinition definition = attribute(name);
            if (definition == null || !definition.isReadOnly())
            {
                names.add(name);
            }
        }
        return names;
    }

    private IAttributeDefinition attribute(String name)
    {
        return m_metadata.getAttributeDefinitions().get(name);
    }

    private IAttributeValueHandler<?> handler(IAttributeDefinition definition)
    {
        return definition == null ? null : m_dataSource.getAttributeValueHandlerFactory().createHandler(definition);
    }

    private String table()
    {
        return m_definition.getFilterToSQL().getEntityReferenceFromDescription(m_definition.getEntityDescription());
    }

    private String quote(String name)
    {
        return m_definition.getFilterToSQL().quoteIdentifier(name);
    }

    private static IKey key(Object value)
    {
        return () -> value;
    }

    private final class Cursor implements ICursor
    {
        private final ResultSet m_resultSet;
        private final Connection m_connection;
        private final String[] m_labels;
        private final IAttributeValueHandler<?>[] m_handlers;
        private final String m_keyLabel;
        private Boolean m_hasNext;

        Cursor(ResultSet resultSet, Connection connection, Map<String, IAttributeDefinition> definitions)
            throws SQLException
        {
            m_resultSet = resultSet;
            m_connection = connection;
            ResultSetMetaData metaData = resultSet.getMetaData();
            m_labels = new String[metaData.getColumnCount()];
            m_handlers = new IAttributeValueHandler<?>[m_labels.length];
            for (int i = 0; i < m_labels.length; i++)
            {
                m_labels[i] = metaData.getColumnLabel(i + 1);
                m_handlers[i] = handler(definitions.get(m_labels[i]));
            }
            List<IAttributeDefinition> key = m_metadata.getPrimaryKeyMetadata().getAttributes();
            m_keyLabel = key.size() == 1 && definitions.containsKey(key.get(0).getName()) ? key.get(0).getName() : null;
        }

        @Override
        public boolean hasNext()
        {
            try
            {
                if (m_hasNext == null)
                {
                    m_hasNext = m_resultSet.next();
                }
                return m_hasNext;
            }
            catch (SQLException e)
            {
                throw new JDBCDataProviderRuntimeException(e.getMessage(), e);
            }
        }

        @Override
        public IFeature next()
        {
            if (!hasNext())
            {
                throw new NoSuchElementException();
            }
            m_hasNext = null;
            Map<String, IAttributeValue> values = new LinkedHashMap<>();
            try
            {
                for (int i = 0; i < m_labels.length; i++)
                {
                    Object value = m_handlers[i] == null ? m_resultSet.getObject(i + 1) : m_handlers[i].read(m_resultSet, i + 1);
                    values.put(m_labels[i], new AllType(value));
                }
            }
            catch (SQLException e)
            {
                throw new JDBCDataProviderRuntimeException(e.getMessage(), e);
            }
            IAttributeValue key = m_keyLabel == null ? null : values.get(m_keyLabel);
            return new Feature(key == null ? null : key(key.getValue()), values);
        }

        @Override
        public void close()
        {
            DbUtils.closeQuietly(m_connection, null, m_resultSet);
        }
    }
}
