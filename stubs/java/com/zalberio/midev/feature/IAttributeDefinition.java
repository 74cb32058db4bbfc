// Stand-in for the host framework.
package com.zalberio.midev.feature;

public interface IAttributeDefinition
{
    String getName();

    AttributeType getDataType();

    boolean isReadOnly();
}
