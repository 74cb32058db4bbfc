// Stand-in for the host framework.
package com.zalberio.midev.logging;

import java.util.logging.Level;

public final class Logger
{
    private final java.util.logging.Logger m_logger;

    Logger(java.util.logging.Logger logger)
    {
        m_logger = logger;
    }

    public void error(Throwable throwable)
    {
        m_logger.log(Level.SEVERE, throwable.getMessage(), throwable);
    }

    public void warn(String message)
    {
        m_logger.warning(message);
    }

    public void warn(String message, Throwable throwable)
    {
        m_logger.log(Level.WARNING, message, throwable);
    }

    public void debug(String message)
    {
        m_logger.fine(message);
    }

    public java.util.logging.Logger getBaseLogger()
    {
        return m_logger;
    }
}
