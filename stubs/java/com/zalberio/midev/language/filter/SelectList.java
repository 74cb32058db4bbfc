// Stand-in for the host framework.
package com.zalberio.midev.language.filter;

import java.util.Arrays;
import java.util.List;

public final class SelectList
{
    private final List<String> m_attributeNames;

    public SelectList(String... attributeNames)
    {
        m_attributeNames = Arrays.asList(attributeNames);
    }

    public List<String> getAttributeNames()
    {
        return m_attributeNames;
    }
}
