// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.language;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.language.filter.LogicalFilter;

import java.util.Map;

public interface IUpdate
{
    /** The features to update; null for all. */
    LogicalFilter getFilter();

    /** The new values by attribute name. */
    Map<String, IAttributeValue> getValues();
}
