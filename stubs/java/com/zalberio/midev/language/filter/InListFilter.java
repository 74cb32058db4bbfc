// Stand-in for the host framework.
package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeValue;

import java.util.List;

public final class InListFilter extends LogicalFilter
{
    private final String m_attributeName;
    private final List<IAttributeValue> m_arguments;

    public InListFilter(String attributeName, List<IAttributeValue> arguments)
    {
        m_attributeName = attributeName;
        m_arguments = arguments;
    }

    public String getAttributeName()
    {
        return m_attributeName;
    }

    public List<IAttributeValue> getArgumentList()
    {
        return m_arguments;
    }
}
