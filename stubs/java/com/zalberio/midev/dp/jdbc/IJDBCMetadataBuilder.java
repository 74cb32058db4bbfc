// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;

import java.sql.Connection;

public interface IJDBCMetadataBuilder
{
    IJDBCTableMetadata build(Connection connection, IJDBCTableDefinition tableDefinition,
                             IAttributeValueHandlerFactory attributeValueHandlerFactory, boolean isReadOnly);
}
