// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeatureIterator;

/** The features a search found; closing it closes its statement and connection. */
public interface ICursor extends IFeatureIterator
{
}
