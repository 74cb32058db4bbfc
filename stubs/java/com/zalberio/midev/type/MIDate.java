// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.type;

import java.time.LocalDate;

public final class MIDate
{
    private final LocalDate m_date;

    public MIDate(LocalDate date)
    {
        m_date = date;
    }

    /** For example 2024-01-31. */
    public String toISO8601FormattedString()
    {
        return m_date.toString();
    }
}
