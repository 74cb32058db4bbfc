/*
 * Builds the SQL for an aggregating search against a GeoPackage. The SELECT, FROM, GROUP BY and
 * ORDER BY pieces come from a generic aggregation builder set up with GeoPackage aggregation
 * syntax and SUBSTR support. The WHERE clause is produced here: the shared FilterToSQL translates
 * the filter, and GeoPackageFilterExecutor.modifyWhereClause then adjusts it using the same table
 * definitions that FROM uses. The assembled query is copied into a fresh fragment builder so that
 * LIMIT/OFFSET can be appended afterwards, but only when GeoPackageUtilities reports a pagination
 * query.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.dp.jdbc.IAggregationQueryBuilder;
import com.zalberio.midev.dp.jdbc.IJDBCTableDefinition;
import com.zalberio.midev.dp.jdbc.IJDBCTableMetadata;
import com.zalberio.midev.dp.jdbc.generic.GenericAggregationQueryBuilder;
import com.zalberio.midev.dp.jdbc.generic.GenericFunctionToSQL;
import com.zalberio.midev.dp.jdbc.utils.JdbcDataAccessUtilities;
import com.zalberio.midev.dp.sql.support.internal.BoundParameter;
import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;
import com.zalberio.midev.dp.sql.support.internal.SQLFragment;
import com.zalberio.midev.language.aggregation.AggregatingSearch;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Map;

final class GeoPackageAggregationQueryBuilder implements IAggregationQueryBuilder
{
    private final GenericAggregationQueryBuilder m_baseBuilder;
    private final FilterToSQL m_filterToSql;

    GeoPackageAggregationQueryBuilder(FilterToSQL filterToSQL)
    {
        // One FilterToSQL instance feeds the WHERE clause, the GeoPackage syntax and the generic
        // builder, so this single check at construction covers all three.
        ArgumentValidator.assertNotNullReference("filterToSQL", filterToSQL);
        m_filterToSql = filterToSQL;

        // the base builder also supports the SUBSTR function
        m_baseBuilder = new GenericAggregationQueryBuilder(filterToSQL, new GeoPackageAggregationSyntax(filterToSQL),
            new GenericFunctionToSQL("SUBSTR"));
    }

    @Override
    public SQLFragment buildQuery(AggregatingSearch search,
                                  Map<IJDBCTableDefinition, String> tableDefinitions,
                                  IJDBCTableMetadata tableMetadata,
                                  Map<CursorProperties, Object> cursorProperties)
    {
        String select = m_baseBuilder.constructSelect(search);
        String from = m_baseBuilder.constructFrom(tableDefinitions);

        // The WHERE clause is built from the search filter and the table metadata, then adjusted
        // for the tables in tableDefinitions. Unlike the other clauses, it stays a fragment with
        // bound parameters rather than plain text.
        SQLFragment<BoundParameter> where = m_filterToSql.toSQL(search.getFilter(), tableMetadata);
        where = GeoPackageFilterExecutor.modifyWhereClause(where, tableDefinitions);

        String groupBy = m_baseBuilder.constructGroupBy(search, tableMetadata);
        String orderBy = m_baseBuilder.constructOrderBy(search);
        // Null ordering is adjusted using the SELECT text. This must run after constructOrderBy
        // because it rewrites that result.
        orderBy = JdbcDataAccessUtilities.adjustNulls(select, orderBy);

        SQLFragment query = m_baseBuilder.buildQuery(select, from, where, groupBy, orderBy);

        SQLFragment.Builder finalQuery = new SQLFragment.Builder().append(query);
        // handle pagination with limit and offset
        if (GeoPackageUtilities.isPaginationQuery(search.getLimit(), search.getOffset(), cursorProperties))
        {
            // Limit and offset come from the search, with cursorProperties and
            // DEFAULT_LIMIT_FOR_OFFSET passed along. The pagination clause is appended to
            // finalQuery after the base query.
            JdbcDataAccessUtilities.handleLimitOffsetPagination(cursorProperties,
                search.getLimit(), search.getOffset(), finalQuery, GeoPackageUtilities.DEFAULT_LIMIT_FOR_OFFSET);
        }
        return finalQuery.toSQLFragment();
    }
}
