// Stand-in for the host framework.
package com.zalberio.midev.dp.jdbc.utils;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.dp.jdbc.IJDBCTableDefinition;
import com.zalberio.midev.dp.jdbc.core.JDBCUtilities;
import com.zalberio.midev.dp.sql.support.internal.BoundParameter;
import com.zalberio.midev.dp.sql.support.internal.SQLFragment;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.util.MapInfoRuntimeException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class JdbcDataAccessUtilities
{
    private JdbcDataAccessUtilities()
    {
    }

    public static boolean hasMBR(AggregatingSearch search)
    {
        for (AggregatingQueryAttribute attribute : search.getQueryAttributes())
        {
            if (attribute.getAggregatingOperation() == AggregatingQueryAttribute.AggregatingOperation.MBR)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isVolatile(IJDBCTableDefinition tableDefinition)
    {
        return tableDefinition.isVolatile();
    }

    public static String getDBTimestamp(Connection connection, String sql) throws SQLException
    {
        try (ResultSet resultSet = JDBCUtilities.executeSelect(connection, sql, null, false))
        {
            return resultSet.next() ? resultSet.getString(1) : null;
        }
    }

    public static boolean contains(Object key, Map.Entry<?, ?> entry)
    {
        return entry != null && entry.getKey().equals(key);
    }

    public static String adjustNulls(String select, String orderBy)
    {
        if (orderBy == null)
        {
            return null;
        }
        List<String> items = new ArrayList<>();
        for (String item : orderBy.split(","))
        {
            String upper = item.trim().toUpperCase();
            items.add(item.trim() + (upper.endsWith(" DESC") ? " NULLS FIRST" : upper.endsWith(" ASC") ? " NULLS LAST" : ""));
        }
        return String.join(", ", items);
    }

    public static void handleLimitOffsetPagination(Map<CursorProperties, Object> cursorProperties, Integer limit,
                                                   Integer offset, SQLFragment.Builder<BoundParameter> query,
                                                   int defaultLimit)
    {
        query.append(" LIMIT ").append(new BoundParameter(new AllType(limit != null ? limit : defaultLimit)));
        if (offset != null)
        {
            query.append(" OFFSET ").append(new BoundParameter(new AllType(offset)));
        }
    }

    public static CoordSys findSRS(int srid)
    {
        try
        {
            return new CoordSys(srid);
        }
        catch (RuntimeException e)
        {
            throw new MapInfoRuntimeException("Unknown coordinate system EPSG:" + srid, e);
        }
    }
}
