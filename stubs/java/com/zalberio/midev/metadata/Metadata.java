// Stand-in for the host framework.
package com.zalberio.midev.metadata;

public final class Metadata
{
    private final String m_value;

    public Metadata(String value)
    {
        m_value = value;
    }

    public String getValue()
    {
        return m_value;
    }
}
