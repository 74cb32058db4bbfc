// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc.generic;

import java.util.Arrays;
import java.util.List;

public final class GenericFunctionToSQL
{
    private final List<String> m_functions;

    public GenericFunctionToSQL(String... functions)
    {
        m_functions = Arrays.asList(functions);
    }

    public String toSQL(String function, String quotedAttribute, int... arguments)
    {
        if (!m_functions.contains(function.toUpperCase()))
        {
            throw new UnsupportedOperationException("Function not supported: " + function);
        }
        StringBuilder sql = new StringBuilder(function.toUpperCase()).append('(').append(quotedAttribute);
        for (int argument : arguments)
        {
            sql.append(", ").append(argument);
        }
        return sql.append(')').toString();
    }
}
