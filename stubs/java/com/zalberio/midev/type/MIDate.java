// Stand-in for the host framework.
package com.zalberio.midev.type;

import java.time.LocalDate;

public final class MIDate
{
    private final LocalDate m_date;

    public MIDate(LocalDate date)
    {
        m_date = date;
    }

    public String toISO8601FormattedString()
    {
        return m_date.toString();
    }
}
