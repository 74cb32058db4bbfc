// Stand-in for the host framework.
package com.zalberio.midev.feature;

public interface IFeatureCollection extends Iterable<IFeature>
{
}
