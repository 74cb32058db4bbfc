// Stand-in for the host framework.
package com.zalberio.midev.data;

import java.util.Objects;

public final class DataSourceNamespace
{
    private final String m_catalog;
    private final String m_schema;

    public DataSourceNamespace(String catalog, String schema)
    {
        m_catalog = catalog;
        m_schema = schema;
    }

    public String getCatalog()
    {
        return m_catalog;
    }

    public String getSchema()
    {
        return m_schema;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof DataSourceNamespace && Objects.equals(m_catalog, ((DataSourceNamespace) o).m_catalog)
            && Objects.equals(m_schema, ((DataSourceNamespace) o).m_schema);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_catalog, m_schema);
    }
}
