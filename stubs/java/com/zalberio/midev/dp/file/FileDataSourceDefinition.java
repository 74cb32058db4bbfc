// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.IDataSourceDefinition;

public class FileDataSourceDefinition implements IDataSourceDefinition
{
    private final FileConnectionDefinition m_connectionDefinition;

    /** The connection definition may be null: file names are then resolved on their own. */
    public FileDataSourceDefinition(FileConnectionDefinition connectionDefinition)
    {
        m_connectionDefinition = connectionDefinition;
    }

    public FileConnectionDefinition getConnectionDefinition()
    {
        return m_connectionDefinition;
    }
}
