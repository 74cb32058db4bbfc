// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.sql.support.internal;

import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;

public interface IAggregationSyntax
{
    String operationToSQL(AggregatingQueryAttribute attribute);
}
