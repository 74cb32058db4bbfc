// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc.core;

import com.zalberio.midev.dp.sql.support.internal.IAttributeValueHandler;
import com.zalberio.midev.feature.IAttributeDefinition;

public interface IAttributeValueHandlerFactory
{
    IAttributeValueHandler<?> createHandler(IAttributeDefinition attributeDefinition);
}
