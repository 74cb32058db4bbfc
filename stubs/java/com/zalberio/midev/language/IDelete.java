// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.language;

import com.zalberio.midev.language.filter.LogicalFilter;

public interface IDelete
{
    /** The features to delete; null for all. */
    LogicalFilter getFilter();
}
