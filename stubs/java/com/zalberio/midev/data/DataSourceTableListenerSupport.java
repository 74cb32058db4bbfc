// Stand-in for the host framework.
package com.zalberio.midev.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DataSourceTableListenerSupport
{
    private final Logger m_logger;
    private final List<IDataSourceTableListener> m_listeners = new CopyOnWriteArrayList<>();

    public DataSourceTableListenerSupport(Logger logger)
    {
        m_logger = logger;
    }

    public void add(IDataSourceTableListener listener)
    {
        m_listeners.add(listener);
    }

    public void remove(IDataSourceTableListener listener)
    {
        m_listeners.remove(listener);
    }

    public void close(IDataSourceTable table)
    {
        for (IDataSourceTableListener listener : m_listeners)
        {
            try
            {
                listener.tableClosed(table);
            }
            catch (RuntimeException e)
            {
                m_logger.log(Level.WARNING, e.getMessage(), e);
            }
        }
    }
}
