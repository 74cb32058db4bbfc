// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.dbms.jdbc.IJDBCConnectionDefinition;
import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;

public final class JDBCDataSourceDefinition implements IDataSourceDefinition
{
    private final IJDBCConnectionDefinition m_connectionDefinition;
    private final String m_syntaxDefinition;
    private final IAttributeValueHandlerFactory m_attributeValueHandlerFactory;

    /** A null syntax definition stands for the connection's own syntax. */
    public JDBCDataSourceDefinition(IJDBCConnectionDefinition connectionDefinition, String syntaxDefinition,
                                    IAttributeValueHandlerFactory attributeValueHandlerFactory)
    {
        m_connectionDefinition = connectionDefinition;
        m_syntaxDefinition = syntaxDefinition;
        m_attributeValueHandlerFactory = attributeValueHandlerFactory;
    }

    public IJDBCConnectionDefinition getConnectionDefinition()
    {
        return m_connectionDefinition;
    }

    public String getSyntaxDefinition()
    {
        return m_syntaxDefinition;
    }

    public IAttributeValueHandlerFactory getAttributeValueHandlerFactory()
    {
        return m_attributeValueHandlerFactory;
    }
}
