package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.dp.jdbc.FilterExecutor;
import com.zalberio.midev.dp.jdbc.IJDBCTableDefinition;
import com.zalberio.midev.dp.jdbc.utils.JdbcDataAccessUtilities;
import com.zalberio.midev.dp.sql.support.internal.BoundParameter;
import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;
import com.zalberio.midev.dp.sql.support.internal.SQLFragment;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.EnvelopeFilterCapability;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.filter.FilterLanguage;
import com.zalberio.midev.language.filter.LogicalFilter;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.util.OrderByDirection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;

final class GeoPackageFilterExecutor extends FilterExecutor
{

    /** A parameter place holder in the SQL scripts for Geopackage */
    public static final String TABLE_NAME = "@TABLE_NAME@";

    public GeoPackageFilterExecutor(FilterToSQL filterToSQL)
    {
        super(filterToSQL);
    }

    /**
     * The current implementation of this method overrides the implementation in the super class.
     * 
     * If the orderBy already carries an ascending or descending direction, the null ordering is adjusted as well.
     */
    @Override
    protected String constructOrderBy(SelectList selectList, String orderBy, OrderByDirection direction)
    {
        // The parent builds the clause first; null ordering is only adjusted when an explicit
        // direction appears in the text.
        orderBy = super.constructOrderBy(selectList, orderBy, direction);

        if (orderBy != null && isOrderByDirectionPresent(orderBy))
        {
            // We already have the order information encoded in the orderBy.
            return JdbcDataAccessUtilities.adjustNulls(m_filterToSql.toString(selectList, null), orderBy);
        }
        return orderBy;
    }

    private boolean isOrderByDirectionPresent(String orderBy)
    {
        // Matching needs a leading space and a position above zero, so a column named asc at the
        // very start is not mistaken for a direction. The match is not word bounded: a column
        // named "ascent" also counts.
        return orderBy.toLowerCase().indexOf(" asc") > 0 || orderBy.toLowerCase().indexOf(" desc") > 0;
    }

    protected void applyLimitOffsetAndPagination(Map<CursorProperties, Object> cursorProperties, Integer limit, Integer offset,
                SQLFragment.Builder query)
    {
        // Limit and offset are only applied for pagination queries; otherwise the query is left
        // unchanged. The default limit is used when only an offset is given.
        if (GeoPackageUtilities.isPaginationQuery(limit, offset, cursorProperties))
        {
            // Paginate through limit and offset
            JdbcDataAccessUtilities.handleLimitOffsetPagination(cursorProperties, limit, offset, query,
                        GeoPackageUtilities.DEFAULT_LIMIT_FOR_OFFSET);
        }
    }

    public ResultSet execute(Connection connection, Map<IJDBCTableDefinition, String> tableDefinitions, ITableMetadata tablemetadata,
                SelectList selectList, LogicalFilter filter, String orderBy, OrderByDirection direction,
                Map<CursorProperties, Object> cursorProperties, Integer limit, Integer offset)
    {
        SQLFragment<BoundParameter> whereClause = m_filterToSql.toSQL(filter, tablemetadata);
        whereClause = modifyWhereClause(whereClause, tableDefinitions);
        return execute(connection, tableDefinitions, tablemetadata, selectList, whereClause, orderBy, direction, cursorProperties,
                    limit, offset);
    }

    public ResultSet execute(Connection connection, Map<IJDBCTableDefinition, String> tableDefinitions, ITableMetadata tablemetadata,
                SelectList selectList, EnvelopeFilter filter, String orderBy, OrderByDirection direction,
                Map<CursorProperties, Object> cursorProperties, Integer limit, Integer offset)
    {
        // GeoPackage supports EnvelopeFilter only if spatial index is present on the feature table being filtered.
        Map<ILanguage, ILanguageCapabilities> supportedLanguages = tablemetadata.getSupportedLanguages();
        // Assumes the table metadata always lists filter language capabilities; a missing entry
        // would cause a NullPointerException.
        FilterCapabilities filterLanguage = (FilterCapabilities) supportedLanguages.get(FilterLanguage.getInstance());
        if (!filterLanguage.isSupported(new EnvelopeFilterCapability()))
        {
            // Envelope filtering is rejected up front when the table has no spatial index, rather
            // than running the SQL.
            throw new UnsupportedOperationException("Search envelope cannot be applied to a table that has no spatial index.");
        }
        SQLFragment<BoundParameter> whereClause = m_filterToSql.toSQL(filter, tablemetadata);
        whereClause = modifyWhereClause(whereClause, tableDefinitions);
        return execute(connection, tableDefinitions, tablemetadata, selectList, whereClause, orderBy, direction, cursorProperties,
                    limit, offset);
    }

    /**
     * Modify the {@code whereClause} sql fragment by substituting {@value #TABLE_NAME} with the real table name, if present.
     * 
     * @param whereClause
     *            the where clause, may be null
     * @param tableDefinitions
     *            the queried tables; the first one supplies the table name
     * @return the where clause with the table name substituted
     */
    public static SQLFragment<BoundParameter> modifyWhereClause(SQLFragment<BoundParameter> whereClause,
                Map<IJDBCTableDefinition, String> tableDefinitions)
    {
        if (whereClause == null)
        {
            return whereClause;
        }
        String sql = whereClause.getSQL();
        if (sql.contains(TABLE_NAME))
        {
            // Replace with real table name
            IJDBCTableDefinition tableDefinition = tableDefinitions.keySet().iterator().next();
            // Every occurrence of the placeholder is replaced; the bound parameters are kept
            // unchanged in the rebuilt fragment.
            sql = sql.replace(TABLE_NAME, tableDefinition.getName());
            whereClause = new SQLFragment.Builder(sql, whereClause.getParams()).toSQLFragment();
        }
        return whereClause;
    }

}
