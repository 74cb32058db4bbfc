// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.geometry;

import com.zalberio.midev.util.MapInfoRuntimeException;

public class InvalidGeometryException extends MapInfoRuntimeException
{
    public InvalidGeometryException(String message)
    {
        super(message, null);
    }
}
