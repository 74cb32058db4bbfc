// Stand-in for the host framework.
package com.zalberio.midev.dp.file;

import java.io.File;

public final class FileConnectionDefinition
{
    private final File m_directory;

    public FileConnectionDefinition(File directory)
    {
        m_directory = directory;
    }

    public File getDirectory()
    {
        return m_directory;
    }
}
