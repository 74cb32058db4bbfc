// Stand-in for the host framework, which is not to be had here: only what the provider calls.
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
