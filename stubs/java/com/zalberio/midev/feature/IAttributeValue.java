// Stand-in for the host framework.
package com.zalberio.midev.feature;

import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;

public interface IAttributeValue
{
    AttributeType getDataType();

    Object getValue();

    MIDate getDate();

    MIDateTime getDateTime();
}
