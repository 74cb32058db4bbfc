// Stand-in for the host framework.
package com.zalberio.midev.feature;

import java.util.Iterator;

public interface IFeatureIterator extends Iterator<IFeature>, AutoCloseable
{
    @Override
    void close();
}
