/*
 * Renders aggregate operations as SQL for GeoPackage queries. The MBR operation is expanded here
 * into an expression that builds a bounding polygon from per-row coordinate minima and maxima.
 * Every other operation is delegated to a GenericAggregationSyntax built from the same
 * FilterToSQL.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;
import com.zalberio.midev.dp.sql.support.internal.GenericAggregationSyntax;
import com.zalberio.midev.dp.sql.support.internal.IAggregationSyntax;
import com.zalberio.midev.language.aggregation.AggregatingQueryAttribute;

final class GeoPackageAggregationSyntax implements IAggregationSyntax
{
    private final static String ST_MINX = "ST_MinX";
    private final static String ST_MINY = "ST_MinY";
    private final static String ST_MAXX = "ST_MaxX";
    private final static String ST_MAXY = "ST_MaxY";
    private static final String MIN = "Min";
    private static final String MAX = "Max";

    private final FilterToSQL m_filterToSQL;
    private final GenericAggregationSyntax m_baseSyntax;

    GeoPackageAggregationSyntax(FilterToSQL filterToSQL)
    {
        m_filterToSQL = filterToSQL;
        m_baseSyntax = new GenericAggregationSyntax(filterToSQL);
    }

    @Override
    public String operationToSQL(AggregatingQueryAttribute attribute)
    {
        switch (attribute.getAggregatingOperation())
        {
        case MBR:
            // The column name is quoted once and reused in all four bounds and in the ST_SRID
            // call.
            String quotedAttributeName = m_filterToSQL.quoteIdentifier(attribute.getAttributeName());
            // Each bound aggregates a per-row bounding value, so over a group Min(ST_MinX) and
            // Max(ST_MaxX) give the group's overall extent in X, and likewise for Y.
            String minXStr = MIN + '(' + ST_MINX + '(' + quotedAttributeName + "))";
            String minYStr = MIN + '(' + ST_MINY + '(' + quotedAttributeName + "))";
            String maxXStr = MAX + '(' + ST_MAXX + '(' + quotedAttributeName + "))";
            // The WKT ring lists four corners and repeats the first to close it. With minX 1, minY
            // 2, maxX 3, maxY 4 the text is POLYGON ((1 2,1 4,3 4,3 2,1 2)), which is parsed with
            // the SRID that ST_SRID reads from the column.
            String maxYStr = MAX + '(' + ST_MAXY + '(' + quotedAttributeName + "))";

            // build the bounding polygon from the min/max coordinates; null if any bound is null
            return "(case when (" + minXStr + " is null OR " + minYStr + " is null OR " + maxXStr + " is null OR "
                + maxYStr + " is null) then null else (ST_GeomFromText('POLYGON (('   || " + minXStr + " || ' '  || "
                + minYStr + " || ','   || " + minXStr + " || ' '  || " + maxYStr + " || ','   || " + maxXStr + " || ' '  || "
                + maxYStr + " || ','   || " + maxXStr + " || ' '  || " + minYStr + " || ','   || " + minXStr + " || ' '  || "
                + minYStr + "   || '))', ST_SRID(" + quotedAttributeName + "))) end)";


        // Any operation other than MBR uses the generic rendering unchanged.
        default:
            return m_baseSyntax.operationToSQL(attribute);
        }
    }
}
