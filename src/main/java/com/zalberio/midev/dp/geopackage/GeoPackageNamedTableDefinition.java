/*
 * Describes one GeoPackage table for the JDBC layer, passing the provider singleton, a TABLE
 * entity description built from schema and table name, and the supplied SQL helpers to
 * JDBCNamedTableDefinition while also keeping the file location. The file is resolved once in the
 * constructor: a relative name is placed under the given directory, while an absolute name or a
 * null directory leaves it as given. Equality and hashing are delegated to the superclass, so
 * directory, file name and file play no part in them.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.data.DataSourceEntityDescription;
import com.zalberio.midev.data.DataSourceNamespace;
import com.zalberio.midev.dp.common.ColumnHint;
import com.zalberio.midev.dp.file.IFileTableDefinition;
import com.zalberio.midev.dp.jdbc.IAggregationExecutor;
import com.zalberio.midev.dp.jdbc.IFilterExecutor;
import com.zalberio.midev.dp.jdbc.IJDBCDataProvider;
import com.zalberio.midev.dp.jdbc.IJDBCMetadataBuilder;
import com.zalberio.midev.dp.jdbc.JDBCNamedTableDefinition;
import com.zalberio.midev.dp.sql.support.internal.FilterToSQL;

import java.io.File;
import java.util.List;

/**
 * A definition for a table in GeoPackage to create a table.
 */
public final class GeoPackageNamedTableDefinition extends JDBCNamedTableDefinition implements IFileTableDefinition
{
	// Entity type:
	static final String ENTITY_TYPE_TABLE = "TABLE";

	private final File m_directory;
	private final File m_file;
	private final String m_fileName;
	private final String m_tableName;

	GeoPackageNamedTableDefinition(
			File directory,
			String fileName,
			String schema,
			String tableName,
			IJDBCMetadataBuilder tableMetadataBuilder,
			FilterToSQL filterToSql,
			IFilterExecutor filterExecutor,
			IAggregationExecutor aggregationExecutor,
			List<ColumnHint> hints,
			boolean isReadOnly,
			boolean isVolatile)
	{
		super(GeoPackageDataProvider.getInstance(),
				buildDataSourceEntityDescription(schema, tableName),
				tableMetadataBuilder,
				filterToSql,
				filterExecutor,
				aggregationExecutor,
				hints,
				null,
				isReadOnly,
				isVolatile);
		m_directory = directory;
		m_tableName = tableName;
		m_fileName = fileName;
		// Instantiate file...
		File file = new File(fileName);
		// If necessary, prepend parent directory:
		if (directory != null && !file.isAbsolute())
		{
			// E.g. directory /data with name a.gpkg gives /data/a.gpkg, while name /x/a.gpkg is
			// kept unchanged.
			file = new File(directory, file.getPath());
		}
		m_file = file;
	}

	@Override
	public IJDBCDataProvider getDataProvider()
	{
		return super.getDataProvider();
	}

	public File getFile()
	{
		return m_file;
	}

	/**
	 * Must return table name.
	 *
	 */
	@Override
	public String getName()
	{
		// Returns the table name passed in, not the file name or the entity description.
		return m_tableName;
	}

	public File getDirectory()
	{
		return m_directory;
	}

	public String getFileName()
	{
		return m_fileName;
	}

	@Override
	public boolean equals(Object o)
	{
		return super.equals(o);
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	private static DataSourceEntityDescription buildDataSourceEntityDescription(String schema, String tableName)
	{
		// The namespace carries no catalog, only the schema.
		DataSourceNamespace namespace = new DataSourceNamespace(null, schema);
		return new DataSourceEntityDescription(namespace, tableName, ENTITY_TYPE_TABLE);
	}
}
