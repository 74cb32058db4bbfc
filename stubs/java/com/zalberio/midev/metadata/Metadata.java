// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.metadata;

/** A text value, named by the key it is stored under. */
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
