// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.ITableDefinition;

/** A table definition of a file data source. */
public interface IFileTableDefinition extends ITableDefinition
{
}
