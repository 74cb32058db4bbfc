// Stand-in for the host framework.
package com.zalberio.midev.data;

public interface IDataSourceTableListener
{
    void tableClosed(IDataSourceTable table);
}
