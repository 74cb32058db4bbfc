// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;

public final class FeatureUtilities
{
    private FeatureUtilities()
    {
    }

    /** The index of the first geometry attribute, or -1 when there is none. */
    public static int getDefaultGeometryIndex(AttributeDefinitionCollection definitions)
    {
        for (int i = 0; i < definitions.size(); i++)
        {
            if (definitions.get(i).getDataType() == AttributeType.FEATURE_GEOMETRY)
            {
                return i;
            }
        }
        return -1;
    }
}
