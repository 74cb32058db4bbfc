/*
 * Converts GeoPackage DATE columns between their YYYY-MM-DD text and MIDate, through one shared
 * stateless instance.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.dp.sql.support.internal.IAttributeValueHandler;
import com.zalberio.midev.type.MIDate;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;

/**
 * Reads and writes GeoPackage DATE values, stored as text in the form YYYY-MM-DD.
 */
final class GeoPackageDateHandler implements IAttributeValueHandler<MIDate>
{
    private static final GeoPackageDateHandler INSTANCE = new GeoPackageDateHandler();

    private GeoPackageDateHandler()
    {
    }

    static GeoPackageDateHandler getInstance()
    {
        return INSTANCE;
    }

    @Override
    public MIDate read(ResultSet resultSet, int column) throws SQLException
    {
        String text = resultSet.getString(column);
        // A SQL NULL stays null; text that LocalDate.parse rejects, such as 2020-1-5, throws
        // DateTimeParseException instead of being read leniently.
        return text == null ? null : new MIDate(LocalDate.parse(text));
    }

    @Override
    public void write(PreparedStatement statement, int index, MIDate date) throws SQLException
    {
        // Writes the ISO 8601 form, such as 2020-01-15; a null date throws on the call, so nulls
        // must be handled before this handler is used.
        statement.setString(index, date.toISO8601FormattedString());
    }
}
