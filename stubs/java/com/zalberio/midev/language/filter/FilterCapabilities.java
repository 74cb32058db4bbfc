// Stand-in for the host framework.
package com.zalberio.midev.language.filter;

import com.zalberio.midev.language.ILanguageCapabilities;

import java.util.Arrays;
import java.util.List;

public final class FilterCapabilities implements ILanguageCapabilities
{
    private final List<Object> m_capabilities;

    public FilterCapabilities(Object... capabilities)
    {
        m_capabilities = Arrays.asList(capabilities);
    }

    public boolean isSupported(Object capability)
    {
        return m_capabilities.contains(capability);
    }
}
