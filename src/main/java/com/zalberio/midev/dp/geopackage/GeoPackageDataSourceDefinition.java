package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.dp.file.FileConnectionDefinition;
import com.zalberio.midev.dp.file.FileDataSourceDefinition;
import com.zalberio.midev.dp.jdbc.JDBCDataSourceDefinition;
import com.zalberio.midev.metadata.Metadata;

import java.io.File;
import java.util.Objects;

/**
 * Defines a GeoPackage data source by its file, resolved against the connection definition's
 * directory when there is one. Equal definitions name the same file, so they share one cached
 * data source.
 */
public final class GeoPackageDataSourceDefinition extends FileDataSourceDefinition
{
    private final String m_fileName;
    private final JDBCDataSourceDefinition m_jdbcDataSourceDefinition;

    /**
     * The metadata is not used by GeoPackage data sources.
     */
    GeoPackageDataSourceDefinition(String fileName, FileConnectionDefinition connectionDefinition, Metadata metadata)
    {
        // Set up first, because getDirectory() below reads the connection definition.
        super(connectionDefinition);
        // Must not be null: equals dereferences it.
        m_fileName = fileName;
        // Tables read and write values through the provider's handler factory.
        m_jdbcDataSourceDefinition = new JDBCDataSourceDefinition(
            new GeoPackageConnectionDefinition(getDirectory(), fileName), null,
            GeoPackageDataProvider.getAttributeValueHandlerFactory());
    }

    public String getFileName()
    {
        return m_fileName;
    }

    public JDBCDataSourceDefinition getJDBCDataSourceDefinition()
    {
        return m_jdbcDataSourceDefinition;
    }

    /**
     * Null when there is no connection definition; the file name is then used as given, for
     * example a full path.
     */
    private File getDirectory()
    {
        return getConnectionDefinition() == null ? null : getConnectionDefinition().getDirectory();
    }

    @Override
    public boolean equals(Object o)
    {
        // The class is final, so no subclass can make this check asymmetric.
        if (!(o instanceof GeoPackageDataSourceDefinition))
        {
            return false;
        }
        GeoPackageDataSourceDefinition other = (GeoPackageDataSourceDefinition) o;
        // Only the directory and file name count; the handler factory and metadata play no part.
        return Objects.equals(getDirectory(), other.getDirectory()) && m_fileName.equals(other.m_fileName);
    }

    @Override
    public int hashCode()
    {
        // Uses the same fields as equals, so equal definitions fall into the same cache bucket.
        return Objects.hash(getDirectory(), m_fileName);
    }
}
