// Stand-in for the host framework.
package com.zalberio.midev.dp.sql.support.internal;

import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;

public interface IAggregationSyntax
{
    String operationToSQL(AggregatingQueryAttribute attribute);
}
