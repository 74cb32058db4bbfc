// Stand-in for the host framework, which is not to be had here: only what the provider calls.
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
