// Stand-in for the host framework.
package com.zalberio.midev.dp.sql.support.internal;

import com.zalberio.midev.data.DataSourceEntityDescription;
import com.zalberio.midev.data.DataSourceNamespace;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.InListFilter;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.filter.SelectList;

public class FilterToSQL
{
    private final ISyntaxSupport m_syntaxSupport;

    public FilterToSQL(ISyntaxSupport syntaxSupport)
    {
        m_syntaxSupport = syntaxSupport;
    }

    public String quoteIdentifier(String identifier)
    {
        return m_syntaxSupport.quoteIdentifier(identifier);
    }

    public String getEntityReferenceFromDescription(DataSourceEntityDescription entityDescription)
    {
        StringBuilder reference = new StringBuilder();
        DataSourceNamespace namespace = entityDescription.getNamespace();
        if (namespace != null && namespace.getCatalog() != null)
        {
            reference.append(quoteIdentifier(namespace.getCatalog())).append('.');
        }
        if (namespace != null && namespace.getSchema() != null)
        {
            reference.append(quoteIdentifier(namespace.getSchema())).append('.');
        }
        return reference.append(quoteIdentifier(entityDescription.getEntityName())).toString();
    }

    public SQLFragment<BoundParameter> toSQL(LogicalFilter filter, ITableMetadata tableMetadata)
    {
        if (filter == null)
        {
            return null;
        }
        if (filter instanceof AttributeFilter)
        {
            return toSQL((AttributeFilter) filter, tableMetadata);
        }
        if (filter instanceof InListFilter)
        {
            return toSQL((InListFilter) filter, tableMetadata);
        }
        if (filter instanceof EnvelopeFilter)
        {
            return toSQL((EnvelopeFilter) filter, tableMetadata);
        }
        throw new UnsupportedOperationException(filter.getClass().getName());
    }

    public SQLFragment<BoundParameter> toSQL(AttributeFilter filter, ITableMetadata tableMetadata)
    {
        return new SQLFragment.Builder<BoundParameter>().append(quoteIdentifier(filter.getAttributeName()))
            .append(' ' + filter.getFilterOperator().toSQL() + ' ')
            .append(toSQL(filter.getFilterArgument(), tableMetadata)).toSQLFragment();
    }

    public SQLFragment<BoundParameter> toSQL(InListFilter filter, ITableMetadata tableMetadata)
    {
        SQLFragment.Builder<BoundParameter> builder = new SQLFragment.Builder<BoundParameter>()
            .append(quoteIdentifier(filter.getAttributeName())).append(" IN (");
        String separator = "";
        for (IAttributeValue value : filter.getArgumentList())
        {
            builder.append(separator).append(toSQL(value, tableMetadata));
            separator = ", ";
        }
        return builder.append(")").toSQLFragment();
    }

    public SQLFragment<BoundParameter> toSQL(EnvelopeFilter filter, ITableMetadata tableMetadata)
    {
        throw new UnsupportedOperationException("EnvelopeFilter is not supported.");
    }

    public SQLFragment<BoundParameter> toSQL(IAttributeValue attributeValue, ITableMetadata tableMetadata)
    {
        return new SQLFragment.Builder<BoundParameter>().append(new BoundParameter(attributeValue)).toSQLFragment();
    }

    public String toString(SelectList selectList, String alias)
    {
        String prefix = alias == null ? "" : alias + '.';
        if (selectList == null || selectList.getAttributeNames().isEmpty())
        {
            return prefix + '*';
        }
        StringBuilder columns = new StringBuilder();
        for (String name : selectList.getAttributeNames())
        {
            columns.append(columns.length() == 0 ? "" : ", ").append(prefix).append(quoteIdentifier(name));
        }
        return columns.toString();
    }
}
