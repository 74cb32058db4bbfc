// Stand-in for the host framework.
package com.zalberio.midev.dp.sql.support.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SQLFragment<P>
{
    private final String m_sql;
    private final List<P> m_params;

    private SQLFragment(String sql, List<P> params)
    {
        m_sql = sql;
        m_params = params;
    }

    public static <P> SQLFragment<P> valueOf(String sql)
    {
        return new SQLFragment<>(sql, Collections.<P>emptyList());
    }

    public String getSQL()
    {
        return m_sql;
    }

    public List<P> getParams()
    {
        return m_params;
    }

    public static final class Builder<P>
    {
        private final StringBuilder m_sql;
        private final List<P> m_params;

        public Builder()
        {
            this("", Collections.<P>emptyList());
        }

        public Builder(String sql, List<P> params)
        {
            m_sql = new StringBuilder(sql);
            m_params = new ArrayList<>(params);
        }

        public Builder<P> append(String sql)
        {
            m_sql.append(sql);
            return this;
        }

        public Builder<P> append(char sql)
        {
            m_sql.append(sql);
            return this;
        }

        public Builder<P> append(P param)
        {
            m_sql.append('?');
            m_params.add(param);
            return this;
        }

        public Builder<P> append(SQLFragment<P> fragment)
        {
            m_sql.append(fragment.m_sql);
            m_params.addAll(fragment.m_params);
            return this;
        }

        public SQLFragment<P> toSQLFragment()
        {
            return new SQLFragment<>(m_sql.toString(), new ArrayList<>(m_params));
        }
    }
}
