// Stand-in for the host framework.
package com.zalberio.midev.dp.file;

public interface IFileDataProvider
{
    FileDataSourceDefinition createDataSourceDefinition(FileConnectionDefinition connectionDefinition);
}
