// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.data;

import com.zalberio.midev.language.IDelete;

public interface IDeleteableDataSourceTable extends IDataSourceTable
{
    int delete(IDelete delete);
}
