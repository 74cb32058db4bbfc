// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.jdbc;

import java.sql.Connection;

public final class JDBCTableFactory
{
    private JDBCTableFactory()
    {
    }

    /** A table whose metadata the definition's metadata builder reads on the connection. */
    public static JDBCTable create(Connection connection, IJDBCTableDefinition tableDefinition, boolean readOnly,
                                  IJDBCDataSource dataSource)
    {
        IJDBCTableMetadata metadata = tableDefinition.getMetadataBuilder().build(connection, tableDefinition,
            dataSource.getAttributeValueHandlerFactory(), readOnly);
        return new JDBCTable(tableDefinition, dataSource, metadata, readOnly);
    }
}
