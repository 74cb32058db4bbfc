// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.sql.support.internal;

public interface ISyntaxSupport
{
    String quoteIdentifier(String identifier);
}
