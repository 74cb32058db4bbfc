// Stand-in for the host framework.
package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.IDataSourceDefinition;

public class FileDataSourceDefinition implements IDataSourceDefinition
{
    private final FileConnectionDefinition m_connectionDefinition;

    public FileDataSourceDefinition(FileConnectionDefinition connectionDefinition)
    {
        m_connectionDefinition = connectionDefinition;
    }

    public FileConnectionDefinition getConnectionDefinition()
    {
        return m_connectionDefinition;
    }
}
