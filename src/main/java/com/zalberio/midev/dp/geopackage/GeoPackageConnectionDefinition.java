package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.dbms.jdbc.IJDBCConnectionDefinition;

import java.io.File;
import java.util.Properties;

/**
 * The SQLite JDBC connection to a GeoPackage file. The file is opened read-write but never
 * created, so a missing file fails to open, and extensions may be loaded.
 */
final class GeoPackageConnectionDefinition implements IJDBCConnectionDefinition
{
    /** SQLITE_OPEN_READWRITE without SQLITE_OPEN_CREATE */
    private static final String OPEN_MODE_READ_WRITE = "2";

    private final File m_directory;
    private final String m_fileName;

    /**
     * A null directory is allowed: getURL then uses the file name as it stands.
     */
    GeoPackageConnectionDefinition(File directory, String fileName)
    {
        m_directory = directory;
        m_fileName = fileName;
    }

    File getDirectory()
    {
        return m_directory;
    }

    String getFileName()
    {
        return m_fileName;
    }

    @Override
    public String getURL()
    {
        // new File(null, name) resolves to the name alone, so a full path given as the file name
        // still works.
        return "jdbc:sqlite:" + new File(m_directory, m_fileName).getPath();
    }

    @Override
    public Properties getProperties()
    {
        // A new Properties object on every call, so a caller's changes never reach other
        // connections.
        Properties properties = new Properties();
        // Extension loading is enabled so that the native GeoPackage extension can be loaded on
        // this connection.
        properties.setProperty("enable_load_extension", "true");
        properties.setProperty("open_mode", OPEN_MODE_READ_WRITE);
        return properties;
    }
}
