// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.jdbc.core;

/** An index of a table; the stand-in reads none. */
public final class JDBCIndex
{
}
