// Stand-in for the host framework.
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;

public final class FeatureUtilities
{
    private FeatureUtilities()
    {
    }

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
