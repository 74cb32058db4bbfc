// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import java.sql.Connection;

public final class JDBCTableFactory
{
    private JDBCTableFactory()
    {
    }

    public static JDBCTable create(Connection connection, IJDBCTableDefinition tableDefinition, boolean readOnly,
                                  IJDBCDataSource dataSource)
    {
        IJDBCTableMetadata metadata = tableDefinition.getMetadataBuilder().build(connection, tableDefinition,
            dataSource.getAttributeValueHandlerFactory(), readOnly);
        return new JDBCTable(tableDefinition, dataSource, metadata, readOnly);
    }
}
