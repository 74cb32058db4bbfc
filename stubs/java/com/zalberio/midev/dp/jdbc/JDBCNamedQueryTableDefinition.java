// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.jdbc;

/** The definition of a table made by a free SQL query. */
public abstract class JDBCNamedQueryTableDefinition implements IJDBCTableDefinition
{
}
