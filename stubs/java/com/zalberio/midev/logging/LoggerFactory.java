// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.logging;

public final class LoggerFactory
{
    private LoggerFactory()
    {
    }

    public static Logger getLogger(Class<?> type)
    {
        return new Logger(java.util.logging.Logger.getLogger(type.getName()));
    }
}
