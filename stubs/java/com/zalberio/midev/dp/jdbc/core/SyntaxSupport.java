// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.jdbc.core;

import com.zalberio.midev.dbms.jdbc.JDBCConnectionProperties;
import com.zalberio.midev.dp.sql.support.internal.ISyntaxSupport;

/** Quotes identifiers with the connection's identifier quote; the stand-in knows no other syntax. */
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
