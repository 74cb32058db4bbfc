// Stand-in for the host framework.
package com.zalberio.midev.dbms.jdbc;

public final class JDBCConnectionProperties
{
    private final boolean m_readOnly;
    private final String m_userName;
    private final String m_identifierSeparator;
    private final String m_identifierQuote;
    private final String m_productName;
    private final String m_productVersion;
    private final boolean m_supportsStoredProcedures;
    private final String m_catalog;

    public JDBCConnectionProperties(boolean readOnly, String userName, String identifierSeparator, String identifierQuote,
                                    String productName, String productVersion, boolean supportsStoredProcedures,
                                    String catalog)
    {
        m_readOnly = readOnly;
        m_userName = userName;
        m_identifierSeparator = identifierSeparator;
        m_identifierQuote = identifierQuote;
        m_productName = productName;
        m_productVersion = productVersion;
        m_supportsStoredProcedures = supportsStoredProcedures;
        m_catalog = catalog;
    }

    public boolean isReadOnly()
    {
        return m_readOnly;
    }

    public String getUserName()
    {
        return m_userName;
    }

    public String getIdentifierSeparator()
    {
        return m_identifierSeparator;
    }

    public String getIdentifierQuote()
    {
        return m_identifierQuote;
    }

    public String getProductName()
    {
        return m_productName;
    }

    public String getProductVersion()
    {
        return m_productVersion;
    }

    public boolean supportsStoredProcedures()
    {
        return m_supportsStoredProcedures;
    }

    public String getCatalog()
    {
        return m_catalog;
    }

    public boolean usesCatalogs()
    {
        return m_catalog != null;
    }
}
