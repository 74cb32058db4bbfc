// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.jdbc.core;

import com.zalberio.midev.dp.sql.support.internal.IAttributeValueHandler;
import com.zalberio.midev.feature.IAttributeDefinition;

public interface IAttributeValueHandlerFactory
{
    /** The handler of the attribute's values, or null where plain getObject and setObject do. */
    IAttributeValueHandler<?> createHandler(IAttributeDefinition attributeDefinition);
}
