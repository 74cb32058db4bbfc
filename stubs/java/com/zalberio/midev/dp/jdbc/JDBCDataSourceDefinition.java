// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.dbms.jdbc.IJDBCConnectionDefinition;
import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;

public final class JDBCDataSourceDefinition implements IDataSourceDefinition
{
    private final IJDBCConnectionDefinition m_connectionDefinition;
    private final String m_syntaxDefinition;
    private final IAttributeValueHandlerFactory m_attributeValueHandlerFactory;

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
