/*
 * Translates filter and value objects into GeoPackage SQLite SQL fragments, building on the shared
 * FilterToSQL generator. Envelope filters become a primary-key IN subquery against the geometry
 * column's R-tree table, with the envelope bounds passed as bound parameters. Date and date-time
 * columns and literals are both wrapped in strftime with the same format string, so comparisons
 * happen between text values in one layout. Each column wrapper is recorded in a concurrent set
 * before the rewritten filter goes to the base class, so that quoteIdentifier returns those names
 * unquoted.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.DataSourceEntityDescription;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.dp.sql.support.internal.BoundParameter;
import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;
import com.zalberio.midev.dp.sql.support.internal.ISyntaxSupport;
import com.zalberio.midev.dp.sql.support.internal.SQLFragment;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.InvalidGeometryException;
import com.zalberio.midev.language.filter.AttributeFilter;
import com.zalberio.midev.language.filter.EnvelopeFilter;
import com.zalberio.midev.language.filter.InListFilter;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation for filter snippet creation
 * specifically for GeoPackage SQL dialect.
 */
final class GeoPackageFilterToSQL extends FilterToSQL
{
	/**
	 * Shared by all calls and threads using this instance; entries are only added and never
	 * removed, so a registered strftime expression stays unquoted for the life of the object.
	 */
	private final Set<String> m_dateTimeExpressions = ConcurrentHashMap.newKeySet();

	GeoPackageFilterToSQL(ISyntaxSupport syntaxSupport)
	{
		super(syntaxSupport);
	}

	/**
	 * Does not qualify the table name with catalog.
	 */
	@Override
	public String getEntityReferenceFromDescription(DataSourceEntityDescription entityDescription)
	{
		// Only the entity name is quoted and the namespace is dropped, so descriptions differing
		// only in schema produce the same reference.
		return quoteIdentifier(entityDescription.getEntityName());
	}

	/*
	 * Identifiers already wrapped in a strftime call by this class are returned unquoted.
	 */
	@Override
	public String quoteIdentifier(String identifier)
	{
		// Lookup is by exact string, so a name that differs from a registered expression in
		// spacing or case falls through to normal quoting.
		if (m_dateTimeExpressions.contains(identifier))
			return identifier;
		else
			return super.quoteIdentifier(identifier);
	}

	/** uses R tree spatial index for native BBox filtering */
	@Override
	public SQLFragment<BoundParameter> toSQL(EnvelopeFilter filter, ITableMetadata tableMetadata)
	{
		Envelope envelope = filter.getSearchEnvelope();
		// Rejected before any metadata lookup, so no range query is ever built from an empty
		// envelope.
		if (envelope.isEmpty())
			throw new InvalidGeometryException("Search envelope cannot be empty");
		String geometryAttributeName = filter.getGeometryAttributeName();
		IGeometryAttributeDefinition geomAttDefinition = (IGeometryAttributeDefinition)tableMetadata.getAttributeDefinitions().get(geometryAttributeName);
		// When the coordinate systems differ, the search envelope is copied into the column's
		// spatial info so its bounds are compared in the same system as the R-tree entries;
		// otherwise it is used as given.
		if (!geomAttDefinition.getSpatialInfo().getCoordSys().equivalent(envelope.getSpatialInfo().getCoordSys()))
		{
			envelope = envelope.getCopy(geomAttDefinition.getSpatialInfo());
		}
		// The R-tree name is derived from a fixed table name constant plus the geometry column,
		// not from the passed metadata.
		String rTreeTable = GeoPackageUtilities.getRTreeTableName(GeoPackageFilterExecutor.TABLE_NAME, geometryAttributeName);
        PrimaryKeyMetadata pkMetadata = tableMetadata.getPrimaryKeyMetadata();
        // Validation runs before get(0), so a missing, empty or composite key surfaces as
        // IllegalStateException rather than a null or index error.
        validatePrimaryKey(pkMetadata);
        String primaryKeyAttribute = quoteIdentifier(pkMetadata.getAttributes().get(0).getName());
		return getEnvelopesIntersectQuery(envelope, primaryKeyAttribute, rTreeTable);
	}

	/**
	 * @param envelope the search envelope.
	 * @param primaryKeyAttribute the name of the primary key attribute.
	 * @param rTreeTable the name of the R-tree.
	 */
	private SQLFragment<BoundParameter> getEnvelopesIntersectQuery(Envelope envelope, String primaryKeyAttribute, String rTreeTable)
	{
		// Builds the standard box-overlap test: an entry matches when its min is at most the
		// envelope's upper-right and its max at least the lower-left on each axis. With search LL
		// (0,0) and UR (10,10), an entry spanning x 5..15, y -3..2 passes (5<=10, -3<=10, 15>=0,
		// 2>=0); one spanning x 11..20 fails on 11<=10. Boxes that only touch an edge also match.
		SQLFragment.Builder<BoundParameter> builder = new SQLFragment.Builder<>();
		builder.append(primaryKeyAttribute)
				.append(" in (")
				.append("SELECT ").append("id")
				.append(" FROM ")
				.append(rTreeTable)
				.append(" WHERE ")
				.append("minx <= ").append(new BoundParameter(new AllType(envelope.getURX())))
				.append(" AND ")
				.append("miny <= ").append(new BoundParameter(new AllType(envelope.getURY())))
				.append(" AND ")
				.append("maxx >= ").append(new BoundParameter(new AllType(envelope.getLLX())))
				.append(" AND ")
				.append("maxy >= ").append(new BoundParameter(new AllType(envelope.getLLY())))
				.append(')');
		return builder.toSQLFragment();
	}

	/**
	 * Dates and date-times become inline strftime literals, not bound parameters, so they match
	 * the strftime wrapping that appendDateTimeFunction puts on columns; other types use the base
	 * class.
	 */
	@Override
	public SQLFragment<BoundParameter> toSQL(IAttributeValue attributeValue, ITableMetadata tableMetadata)
	{
		switch (attributeValue.getDataType())
		{
		case DATE:
			return SQLFragment.valueOf(toString(attributeValue.getDate()));
		case DATE_TIME:
			return SQLFragment.valueOf(toString(attributeValue.getDateTime()));
		default:
			return super.toSQL(attributeValue, tableMetadata);
		}
	}

	@Override
	public SQLFragment<BoundParameter> toSQL(AttributeFilter filter, ITableMetadata tableMetadata)
	{
		final String attributeName = filter.getAttributeName();
		final IAttributeValue value = filter.getFilterArgument();
		// The wrapping decision here follows the argument's type, not the column's declared type;
		// a null result leaves the filter unchanged.
		String updatedAttributeName = appendDateTimeFunction(attributeName, value.getDataType());
		if (updatedAttributeName != null)
		{
			filter = new AttributeFilter(updatedAttributeName, filter.getFilterOperator(), filter.getFilterArgument());
		}
		return super.toSQL(filter, tableMetadata);
	}

	@Override
	public SQLFragment<BoundParameter> toSQL(InListFilter filter, ITableMetadata tableMetadata)
	{
		String attributeName = filter.getAttributeName();
		// Unlike the single-value filter, the column's declared type from the table metadata
		// decides whether the name is wrapped.
		IAttributeDefinition attributeDefinition = tableMetadata.getAttributeDefinitions().get(attributeName);
		AttributeType type = attributeDefinition.getDataType();
		String updatedAttributeName = appendDateTimeFunction(attributeName, type);
		if (updatedAttributeName != null)
		{
			filter = new InListFilter(updatedAttributeName, filter.getArgumentList());
		}
		return super.toSQL(filter, tableMetadata);
	}

	private String toString(MIDate date)
	{
		return "strftime('%Y-%m-%d'"
				+ ", '" + date.toISO8601FormattedString() + "')";
	}

	private String toString(MIDateTime datetime)
	{
		// Uses a T separator and fractional seconds, the same format as the DATE_TIME column
		// wrapper, so literal and column produce text in one layout.
		return "strftime('%Y-%m-%dT%H:%M:%f'"
				+ ", '" + datetime.toISO8601FormattedString() + "')";
	}

	/**
	 * Returns null for every type other than DATE and DATE_TIME, which callers read as keep the
	 * original name. For a DATE column d the result is strftime('%Y-%m-%d',<quoted d>), registered
	 * so later quoting leaves it as is.
	 */
	private String appendDateTimeFunction(String attributeName, AttributeType attributeType)
	{
		String workingAttributeName = null;
		switch (attributeType)
		{
		case DATE:
			workingAttributeName = "strftime('%Y-%m-%d',"
					+ quoteIdentifier(attributeName)
					+ ')';
			break;
		case DATE_TIME:
			workingAttributeName = "strftime('%Y-%m-%dT%H:%M:%f',"
					+ quoteIdentifier(attributeName)
					+ ')';
			break;
		default:
			break;
		}
		if (workingAttributeName != null)
			m_dateTimeExpressions.add(workingAttributeName);
		return workingAttributeName;
	}

    /**
     * Throws an {@link IllegalStateException} if the primary key-metadata is null, has no
     * attributes, or is a composite primary key.
     * 
     * @param pkMetadata the primary-key metadata.
     */
    private void validatePrimaryKey(PrimaryKeyMetadata pkMetadata)
    {
        if (pkMetadata == null)
            throw new IllegalStateException("Primary Key not found.");
        List<IAttributeDefinition> pkAttributes = pkMetadata.getAttributes();
        if (pkAttributes.isEmpty())
            throw new IllegalStateException("Primary Key not found.");
        // Only the first key column is used in the R-tree subquery, so a multi-column key cannot
        // be expressed there.
        if (pkAttributes.size() > 1)
            throw new IllegalStateException("Composite Primary Key is not supported for EnvelopeFilter.");
    }
}
