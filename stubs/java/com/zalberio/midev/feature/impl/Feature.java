// Stand-in for the host framework.
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IKey;

import java.util.Map;

public final class Feature implements IFeature
{
    private final IKey m_key;
    private final Map<String, IAttributeValue> m_values;

    public Feature(IKey key, Map<String, IAttributeValue> values)
    {
        m_key = key;
        m_values = values;
    }

    @Override
    public IKey getKey()
    {
        return m_key;
    }

    @Override
    public Map<String, IAttributeValue> getAttributeValues()
    {
        return m_values;
    }
}
