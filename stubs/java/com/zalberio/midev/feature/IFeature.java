// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.feature;

import java.util.Map;

public interface IFeature
{
    /** Null for a feature that is not stored yet or has no key. */
    IKey getKey();

    /** The values by attribute name. */
    Map<String, IAttributeValue> getAttributeValues();
}
