// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dp.sql.support.internal;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads a column's values from result sets and binds them to statements. */
public interface IAttributeValueHandler<T>
{
    /** The value of the column at that index (from 1), or null. */
    T read(ResultSet resultSet, int column) throws SQLException;

    /** Binds a value that is not null to the parameter at that index (from 1). */
    void write(PreparedStatement statement, int index, T value) throws SQLException;
}
