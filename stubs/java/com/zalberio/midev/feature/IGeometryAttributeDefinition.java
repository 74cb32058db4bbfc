// Stand-in for the host framework.
package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.style.IStyle;

public interface IGeometryAttributeDefinition extends IAttributeDefinition
{
    SpatialInfo getSpatialInfo();

    Envelope getExtents();

    IStyle getDefaultStyle();
}
