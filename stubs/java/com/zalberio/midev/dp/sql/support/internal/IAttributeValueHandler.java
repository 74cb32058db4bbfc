// Stand-in for the host framework.
package com.zalberio.midev.dp.sql.support.internal;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface IAttributeValueHandler<T>
{
    T read(ResultSet resultSet, int column) throws SQLException;

    void write(PreparedStatement statement, int index, T value) throws SQLException;
}
