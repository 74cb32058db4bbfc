// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.data.ITableMetadata;

public interface IJDBCTableMetadata extends ITableMetadata
{
}
