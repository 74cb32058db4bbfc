// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.language.filter;

/** The capability to search by EnvelopeFilter; all instances are equal. */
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
