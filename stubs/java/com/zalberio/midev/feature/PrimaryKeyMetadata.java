// Stand-in for the host framework.
package com.zalberio.midev.feature;

import java.util.List;

public final class PrimaryKeyMetadata
{
    private final List<IAttributeDefinition> m_attributes;

    public PrimaryKeyMetadata(List<IAttributeDefinition> attributes)
    {
        m_attributes = attributes;
    }

    public List<IAttributeDefinition> getAttributes()
    {
        return m_attributes;
    }
}
