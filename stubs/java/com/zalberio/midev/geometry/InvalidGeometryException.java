// Stand-in for the host framework.
package com.zalberio.midev.geometry;

import com.zalberio.midev.util.MapInfoRuntimeException;

public class InvalidGeometryException extends MapInfoRuntimeException
{
    public InvalidGeometryException(String message)
    {
        super(message, null);
    }
}
