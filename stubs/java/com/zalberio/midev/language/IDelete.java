// Stand-in for the host framework.
package com.zalberio.midev.language;

import com.zalberio.midev.language.filter.LogicalFilter;

public interface IDelete
{
    LogicalFilter getFilter();
}
