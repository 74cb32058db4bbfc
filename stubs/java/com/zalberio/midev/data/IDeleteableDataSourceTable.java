// Stand-in for the host framework.
package com.zalberio.midev.data;

import com.zalberio.midev.language.IDelete;

public interface IDeleteableDataSourceTable extends IDataSourceTable
{
    int delete(IDelete delete);
}
