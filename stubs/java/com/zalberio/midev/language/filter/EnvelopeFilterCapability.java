// Stand-in for the host framework.
package com.zalberio.midev.language.filter;

public final class EnvelopeFilterCapability
{
    @Override
    public boolean equals(Object o)
    {
        return o instanceof EnvelopeFilterCapability;
    }

    @Override
    public int hashCode()
    {
        return EnvelopeFilterCapability.class.hashCode();
    }
}
