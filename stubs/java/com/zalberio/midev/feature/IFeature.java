// Stand-in for the host framework.
package com.zalberio.midev.feature;

import java.util.Map;

public interface IFeature
{
    IKey getKey();

    Map<String, IAttributeValue> getAttributeValues();
}
