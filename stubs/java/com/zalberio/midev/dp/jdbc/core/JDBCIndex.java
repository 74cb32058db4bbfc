// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc.core;

public final class JDBCIndex
{
}
