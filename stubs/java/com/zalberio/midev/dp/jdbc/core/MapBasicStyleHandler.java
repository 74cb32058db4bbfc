// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc.core;

import com.zalberio.midev.dp.sql.support.internal.IAttributeValueHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class MapBasicStyleHandler implements IAttributeValueHandler<String>
{
    private static final MapBasicStyleHandler INSTANCE = new MapBasicStyleHandler();

    private MapBasicStyleHandler()
    {
    }

    public static MapBasicStyleHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public String read(ResultSet resultSet, int column) throws SQLException
    {
        return resultSet.getString(column);
    }

    @Override
    public void write(PreparedStatement statement, int index, String value) throws SQLException
    {
        statement.setString(index, value);
    }
}
