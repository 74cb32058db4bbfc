// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.cache.ICacheable;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.language.ISearch;

import java.util.Map;

public final class NonCacheableTableWrapper implements IDataSourceTable, ICacheable
{
    private final IDataSourceTable m_table;

    public NonCacheableTableWrapper(IDataSourceTable table)
    {
        m_table = table;
    }

    @Override
    public boolean isModified()
    {
        return true;
    }

    @Override
    public ICursor search(ISearch search)
    {
        return m_table.search(search);
    }

    @Override
    public ICursor search(ISearch search, Map<CursorProperties, Object> cursorProperties)
    {
        return m_table.search(search, cursorProperties);
    }

    @Override
    public boolean isTransient()
    {
        return m_table.isTransient();
    }

    @Override
    public boolean isReadOnly()
    {
        return m_table.isReadOnly();
    }

    @Override
    public IFeatureIterator iterator()
    {
        return m_table.iterator();
    }

    @Override
    public ITableDefinition getDefinition()
    {
        return m_table.getDefinition();
    }

    @Override
    public ITableMetadata getMetadata()
    {
        return m_table.getMetadata();
    }

    @Override
    public void close()
    {
        m_table.close();
    }

    @Override
    public boolean isClosed()
    {
        return m_table.isClosed();
    }

    @Override
    public void add(IDataSourceTableListener listener)
    {
        m_table.add(listener);
    }

    @Override
    public void remove(IDataSourceTableListener listener)
    {
        m_table.remove(listener);
    }

    @Override
    public LegendMetadata getLegendMetadata(String descriptionColumn, Envelope view)
    {
        return m_table.getLegendMetadata(descriptionColumn, view);
    }
}
