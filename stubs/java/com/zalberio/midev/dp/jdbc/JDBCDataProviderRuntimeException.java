// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc;

import com.zalberio.midev.util.MapInfoRuntimeException;

public class JDBCDataProviderRuntimeException extends MapInfoRuntimeException
{
    public JDBCDataProviderRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
