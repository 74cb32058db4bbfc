// Stand-in for the host framework.
package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeatureIterator;

public interface ICursor extends IFeatureIterator
{
}
