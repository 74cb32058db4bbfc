// Stand-in for the host framework.
package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.ITableDefinition;

public interface IFileTableDefinition extends ITableDefinition
{
}
