// Stand-in for the host framework.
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

    public String toISO8601FormattedString()
    {
        return FORMAT.format(m_dateTime);
    }
}
