// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.type;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class MIDateTime
{
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private final LocalDateTime m_dateTime;

    public MIDateTime(LocalDateTime dateTime)
    {
        m_dateTime = dateTime;
    }

    /** For example 2024-01-31T12:00:00.000. */
    public String toISO8601FormattedString()
    {
        return FORMAT.format(m_dateTime);
    }
}
