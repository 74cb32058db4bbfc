// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.util.MapInfoRuntimeException;

public class JDBCDataProviderRuntimeException extends MapInfoRuntimeException
{
    public JDBCDataProviderRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
