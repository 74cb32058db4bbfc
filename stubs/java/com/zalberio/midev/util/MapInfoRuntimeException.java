// Stand-in for the host framework.
package com.zalberio.midev.util;

public class MapInfoRuntimeException extends RuntimeException
{
    public MapInfoRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
