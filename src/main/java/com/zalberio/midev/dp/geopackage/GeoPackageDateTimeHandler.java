/*
 * Converts GeoPackage DATETIME columns between UTC text ending in Z and MIDateTime, through one
 * shared stateless instance.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.dp.sql.support.internal.IAttributeValueHandler;
import com.zalberio.midev.type.MIDateTime;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;

/**
 * Reads and writes GeoPackage DATETIME values, stored as UTC text in the form
 * YYYY-MM-DDTHH:MM:SS.SSSZ.
 */
final class GeoPackageDateTimeHandler implements IAttributeValueHandler<MIDateTime>
{
    private static final GeoPackageDateTimeHandler INSTANCE = new GeoPackageDateTimeHandler();

    private GeoPackageDateTimeHandler()
    {
    }

    static GeoPackageDateTimeHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public MIDateTime read(ResultSet resultSet, int column) throws SQLException
    {
        String text = resultSet.getString(column);
        if (text == null)
        {
            return null;
        }
        // LocalDateTime.parse rejects a zone suffix, so a trailing Z is cut off first:
        // 2020-01-15T10:00:00.000Z parses as 2020-01-15T10:00. Text without a Z is parsed as it
        // is, and no offset conversion is done.
        return new MIDateTime(LocalDateTime.parse(text.endsWith("Z") ? text.substring(0, text.length() - 1) : text));
    }

    @Override
    public void write(PreparedStatement statement, int index, MIDateTime dateTime) throws SQLException
    {
        // Appends Z to the ISO form, so 2020-01-15T10:00:00.000 is stored as
        // 2020-01-15T10:00:00.000Z, which is exactly what read cuts off again.
        statement.setString(index, dateTime.toISO8601FormattedString() + 'Z');
    }
}
