// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.util;

public class MapInfoRuntimeException extends RuntimeException
{
    public MapInfoRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
