// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

public abstract class JDBCNamedQueryTableDefinition implements IJDBCTableDefinition
{
}
