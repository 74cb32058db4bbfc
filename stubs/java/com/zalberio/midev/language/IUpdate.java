// Stand-in for the host framework.
package com.zalberio.midev.language;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.language.filter.LogicalFilter;

import java.util.Map;

public interface IUpdate
{
    LogicalFilter getFilter();

    Map<String, IAttributeValue> getValues();
}
