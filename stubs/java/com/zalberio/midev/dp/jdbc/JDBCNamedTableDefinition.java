// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.DataSourceEntityDescription;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;

import java.util.List;
import java.util.Objects;

public class JDBCNamedTableDefinition implements IJDBCTableDefinition
{
    private final IJDBCDataProvider m_dataProvider;
    private final DataSourceEntityDescription m_entityDescription;
    private final IJDBCMetadataBuilder m_metadataBuilder;
    private final FilterToSQL m_filterToSQL;
    private final IFilterExecutor m_filterExecutor;
    private final IAggregationExecutor m_aggregationExecutor;
    private final List<ColumnHint> m_hints;
    private final String m_catalog;
    private final boolean m_readOnly;
    private final boolean m_volatile;

    public JDBCNamedTableDefinition(IJDBCDataProvider dataProvider, DataSourceEntityDescription entityDescription,
                                    IJDBCMetadataBuilder metadataBuilder, FilterToSQL filterToSQL,
                                    IFilterExecutor filterExecutor, IAggregationExecutor aggregationExecutor,
                                    List<ColumnHint> hints, String catalog, boolean readOnly, boolean isVolatile)
    {
        m_dataProvider = dataProvider;
        m_entityDescription = entityDescription;
        m_metadataBuilder = metadataBuilder;
        m_filterToSQL = filterToSQL;
        m_filterExecutor = filterExecutor;
        m_aggregationExecutor = aggregationExecutor;
        m_hints = hints;
        m_catalog = catalog;
        m_readOnly = readOnly;
        m_volatile = isVolatile;
    }

    public IJDBCDataProvider getDataProvider()
    {
        return m_dataProvider;
    }

    @Override
    public String getName()
    {
        return m_entityDescription.getEntityName();
    }

    @Override
    public DataSourceEntityDescription getEntityDescription()
    {
        return m_entityDescription;
    }

    @Override
    public IJDBCMetadataBuilder getMetadataBuilder()
    {
        return m_metadataBuilder;
    }

    @Override
    public FilterToSQL getFilterToSQL()
    {
        return m_filterToSQL;
    }

    @Override
    public IFilterExecutor getFilterExecutor()
    {
        return m_filterExecutor;
    }

    @Override
    public IAggregationExecutor getAggregationExecutor()
    {
        return m_aggregationExecutor;
    }

    @Override
    public List<ColumnHint> getHints()
    {
        return m_hints;
    }

    @Override
    public boolean isReadOnly()
    {
        return m_readOnly;
    }

    @Override
    public boolean isVolatile()
    {
        return m_volatile;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null || o.getClass() != getClass())
        {
            return false;
        }
        JDBCNamedTableDefinition other = (JDBCNamedTableDefinition) o;
        return m_entityDescription.equals(other.m_entityDescription) && Objects.equals(m_catalog, other.m_catalog)
            && m_hints.equals(other.m_hints) && m_readOnly == other.m_readOnly && m_volatile == other.m_volatile;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(m_entityDescription, m_catalog, m_hints, m_readOnly, m_volatile);
    }
}
