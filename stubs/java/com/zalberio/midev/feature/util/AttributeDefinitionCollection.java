// Stand-in for the host framework.
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IAttributeDefinition;

import java.util.Iterator;
import java.util.List;

public final class AttributeDefinitionCollection implements Iterable<IAttributeDefinition>
{
    private final List<IAttributeDefinition> m_definitions;

    public AttributeDefinitionCollection(List<IAttributeDefinition> definitions)
    {
        m_definitions = definitions;
    }

    public IAttributeDefinition get(int index)
    {
        return m_definitions.get(index);
    }

    public IAttributeDefinition get(String name)
    {
        for (IAttributeDefinition definition : m_definitions)
        {
            if (definition.getName().equals(name))
            {
                return definition;
            }
        }
        return null;
    }

    public int size()
    {
        return m_definitions.size();
    }

    @Override
    public Iterator<IAttributeDefinition> iterator()
    {
        return m_definitions.iterator();
    }
}
