// Stand-in for the host framework.
package com.zalberio.midev.dp.sql.support.internal;

public interface ISyntaxSupport
{
    String quoteIdentifier(String identifier);
}
