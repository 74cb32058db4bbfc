// Stand-in for the host framework.
package com.zalberio.midev.data;

import java.util.Objects;

public final class DataSourceEntityDescription
{
    private final DataSourceNamespace m_namespace;
    private final String m_entityName;
    private final String m_entityType;

    public DataSourceEntityDescription(DataSourceNamespace namespace, String entityName, String entityType)
    {
        m_namespace = namespace;
        m_entityName = entityName;
        m_entityType = entityType;
    }

    public DataSourceNamespace getNamespace()
    {
        return m_namespace;
    }

    public String getEntityName()
    {
        return m_entityName;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof DataSourceEntityDescription))
        {
            return false;
        }
        DataSourceEntityDescription other = (DataSourceEntityDescription) o;
        return Objects.equals(m_namespace, other.m_namespace) && Objects.equals(m_entityName, other.m_entityName)
            && Objects.equals(m_entityType, other.m_entityType);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_namespace, m_entityName, m_entityType);
    }
}
