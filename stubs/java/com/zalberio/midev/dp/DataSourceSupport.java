// Stand-in for the host framework.
package com.zalberio.midev.dp;

import com.zalberio.midev.cache.ICacheable;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.data.IDataSourceTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DataSourceSupport
{
    public interface IKey
    {
    }

    private final IDataSourceDefinition m_definition;
    private final Logger m_logger;
    private final Map<IKey, IDataSourceTable> m_tables = new ConcurrentHashMap<>();
    private volatile boolean m_closed;

    public DataSourceSupport(IDataSourceDefinition definition, Logger logger)
    {
        m_definition = definition;
        m_logger = logger;
    }

    public IDataSourceDefinition getDataSourceDefinition()
    {
        return m_definition;
    }

    public void add(IKey key, IDataSourceTable table)
    {
        m_tables.put(key, table);
    }

    public IDataSourceTable getCachedTable(IKey key)
    {
        IDataSourceTable table = m_tables.get(key);
        if (table instanceof ICacheable && ((ICacheable) table).isModified())
        {
            m_tables.remove(key);
            return null;
        }
        return table;
    }

    public Iterator<IDataSourceTable> iterator()
    {
        return new ArrayList<>(m_tables.values()).iterator();
    }

    public void close()
    {
        for (IDataSourceTable table : m_tables.values())
        {
            try
            {
                table.close();
            }
            catch (RuntimeException e)
            {
                m_logger.log(Level.WARNING, e.getMessage(), e);
            }
        }
        m_tables.clear();
        m_closed = true;
    }

    public boolean isClosed()
    {
        return m_closed;
    }

    public void assertNotClosed()
    {
        if (m_closed)
        {
            throw new IllegalStateException("The data source is closed.");
        }
    }
}
