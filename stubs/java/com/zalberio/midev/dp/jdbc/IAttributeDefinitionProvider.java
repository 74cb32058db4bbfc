// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;
import com.zalberio.midev.dp.jdbc.core.JDBCIndex;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.sql.Connection;
import java.util.List;

public interface IAttributeDefinitionProvider
{
    AttributeDefinitionCollection create(IJDBCTableDefinition tableDefinition, Connection connection,
                                         List<ColumnHint> columnHints, List<JDBCIndex> indices,
                                         IAttributeValueHandlerFactory attributeValueHandlerFactory, boolean isReadOnly);
}
