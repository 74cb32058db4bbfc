// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc.core;

import com.zalberio.midev.dbms.jdbc.JDBCConnectionProperties;
import com.zalberio.midev.dp.sql.support.internal.ISyntaxSupport;

public final class SyntaxSupport implements ISyntaxSupport
{
    private final String m_quote;

    public SyntaxSupport(JDBCConnectionProperties connectionProperties, String syntaxDefinition)
    {
        m_quote = connectionProperties.getIdentifierQuote();
    }

    @Override
    public String quoteIdentifier(String identifier)
    {
        return m_quote + identifier.replace(m_quote, m_quote + m_quote) + m_quote;
    }
}
