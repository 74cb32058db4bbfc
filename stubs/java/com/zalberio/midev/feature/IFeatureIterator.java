// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.feature;

import java.util.Iterator;

public interface IFeatureIterator extends Iterator<IFeature>, AutoCloseable
{
    @Override
    void close();
}
