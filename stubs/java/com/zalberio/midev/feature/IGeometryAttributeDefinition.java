// Stand-in for the host framework, which is not to be had here: only what the provider calls.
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
