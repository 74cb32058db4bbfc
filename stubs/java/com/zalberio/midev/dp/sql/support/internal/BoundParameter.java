// Stand-in for the host framework.
package com.zalberio.midev.dp.sql.support.internal;

import com.zalberio.midev.feature.IAttributeValue;

public final class BoundParameter
{
    private final IAttributeValue m_value;

    public BoundParameter(IAttributeValue value)
    {
        m_value = value;
    }

    public IAttributeValue getValue()
    {
        return m_value;
    }
}
