/*
 * Opens and creates GeoPackage data sources from file names, directories or definitions. Every
 * open goes through a process-wide Guava LoadingCache keyed by GeoPackageDataSourceDefinition, so
 * equal definitions share one GeoPackageDataSource until removeDataSource invalidates the entry.
 * The overloads of createDataSourceDefinition and openTable fold down to one full form, filling in
 * a null directory, null metadata and default read-only and volatility flags. createDataSource
 * copies a bundled empty GeoPackage to the target file before opening it. Static helpers expose
 * the value handler factory and the path of the native gpkg extension library.
 */
package com.zalberio.midev.dp.geopackage;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.zalberio.midev.data.IDataSourceDefinition;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.dbms.jdbc.IJDBCConnectionDefinition;
import com.zalberio.midev.dp.file.FileConnectionDefinition;
import com.zalberio.midev.dp.file.FileDataSourceDefinition;
import com.zalberio.midev.dp.file.IFileDataProvider;
import com.zalberio.midev.dp.geopackage.exception.GeoPackageSpatialExtensionException;
import com.zalberio.midev.dp.jdbc.IJDBCDataProvider;
import com.zalberio.midev.dp.jdbc.JDBCDataSourceDefinition;
import com.zalberio.midev.dp.jdbc.JDBCNamedTableDefinition;
import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;
import com.zalberio.midev.io.FileUtilities;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.util.ArgumentValidator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

import org.apache.commons.io.IOUtils;

public final class GeoPackageDataProvider implements IJDBCDataProvider, IFileDataProvider
{
    // Platform-specific file name of the gpkg native library
    private static String SPATIAL_LITE_LIB_NAME =
        System.mapLibraryName("gpkg");

    /**
     * Names the system property that holds the directory of the native library, which
     * getSpatialExtensionLibPath reads.
     */
    private static final String GPKG_LIB_DIR_SYSTEM_PROPERTY = "com.pb.midev.dp.gpkg.native.dir";

    private static final GeoPackageDataProvider INSTANCE = new GeoPackageDataProvider();

    /**
     * The cache has no size or time limit, so entries stay until they are invalidated. The loader
     * constructs the data source, and any exception it throws reaches openDataSource wrapped by
     * Guava.
     */
    private static final LoadingCache<GeoPackageDataSourceDefinition, GeoPackageDataSource> DATA_SOURCE_CACHE =
        CacheBuilder.newBuilder().build(new CacheLoader<GeoPackageDataSourceDefinition, GeoPackageDataSource>()
        {
            @Override
            public GeoPackageDataSource load(GeoPackageDataSourceDefinition geoPackageDataSourceDefinition)
                throws Exception
            {
                return new GeoPackageDataSource(geoPackageDataSourceDefinition);
            }
        });

    private static final GeoPackageAttributeValueHandlerFactory DEFAULT_ATTRIBUTE_VALUE_HANDLER_FACTORY =
        GeoPackageAttributeValueHandlerFactory.getInstance();

    /**
     * Evaluated once at class initialisation and never rechecked.
     */
    private static final boolean UNSUPPORTED_ON_SERVER_OS = FileUtilities.isNonAMD64AndUnixServer();

    private GeoPackageDataProvider()
    {
    }

    public static GeoPackageDataProvider getInstance()
    {
        return INSTANCE;
    }

    public static boolean isUnsupportedOnServerOs()
    {
        return UNSUPPORTED_ON_SERVER_OS;
    }

    /**
     * The definition must be a GeoPackageDataSourceDefinition. getUnchecked wraps loader failures
     * in UncheckedExecutionException. The cause is rethrown directly when it is a
     * RuntimeException, so callers see the original exception type, and wrapped in a new
     * RuntimeException otherwise.
     */
    @Override
    public GeoPackageDataSource openDataSource(IDataSourceDefinition dataSourceDefinition)
    {
        ArgumentValidator.assertExpectedType("dataSourceDefinition", dataSourceDefinition,
            GeoPackageDataSourceDefinition.class);
        GeoPackageDataSourceDefinition geoPackageDataSourceDefinition =
            (GeoPackageDataSourceDefinition) dataSourceDefinition;
        try
        {
            return DATA_SOURCE_CACHE.getUnchecked(geoPackageDataSourceDefinition);
        }
        catch (UncheckedExecutionException e)
        {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException) cause;
            }
            else
            {
                throw new RuntimeException(cause);
            }
        }
    }

    public GeoPackageDataSource openDataSource(String fileName)
    {
        return openDataSource(null, fileName);
    }

    public GeoPackageDataSource openDataSource(File directory, String fileName)
    {
        GeoPackageDataSourceDefinition dataSourceDefinition = createDataSourceDefinition(directory,
            fileName);
        return openDataSource(dataSourceDefinition);
    }

    /**
     * The JDBC and FileConnectionDefinition forms required by the interfaces are not supported;
     * definitions come from the file-name overloads below.
     */
    @Override
    public JDBCDataSourceDefinition createDataSourceDefinition(IJDBCConnectionDefinition connectionDefinition)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public FileDataSourceDefinition createDataSourceDefinition(FileConnectionDefinition connectionDefinition)
    {
        throw new UnsupportedOperationException();
    }

    public GeoPackageDataSourceDefinition createDataSourceDefinition(String fileName)
    {
        return createDataSourceDefinition(null, fileName);
    }

    /**
     * A directory, when given, is wrapped in a FileConnectionDefinition; without one the
     * connection definition stays null.
     */
    public GeoPackageDataSourceDefinition createDataSourceDefinition(File directory, String fileName)
    {
        FileConnectionDefinition connectionDefinition = null;
        if (directory != null)
        {
            connectionDefinition = new FileConnectionDefinition(directory);
        }
        return createDataSourceDefinition(fileName, connectionDefinition);
    }

    public GeoPackageDataSourceDefinition createDataSourceDefinition(String fileName,
                                                                     FileConnectionDefinition connectionDefinition)
    {
        FileDataSourceDefinition dataSourceDefinition = new FileDataSourceDefinition(connectionDefinition);
        return createDataSourceDefinition(fileName, dataSourceDefinition, null);
    }

    public GeoPackageDataSourceDefinition createDataSourceDefinition(String fileName,
                                                                     FileDataSourceDefinition dataSourceDefinition)
    {
        return createDataSourceDefinition(fileName, dataSourceDefinition, null);
    }

    /**
     * Every definition overload ends here. fileName is checked only at this point, and only the
     * connection definition is taken from dataSourceDefinition, which may itself be null.
     */
    public GeoPackageDataSourceDefinition createDataSourceDefinition(String fileName,
                                                                     FileDataSourceDefinition dataSourceDefinition,
                                                                     Metadata metadata)
    {
        ArgumentValidator.assertNotNullReference("fileName", fileName);
        FileConnectionDefinition connectionDefinition = null;
        if (dataSourceDefinition != null)
        {
            connectionDefinition = dataSourceDefinition.getConnectionDefinition();
        }
        return new GeoPackageDataSourceDefinition(fileName, connectionDefinition, metadata);
    }

    public IDataSourceTable openTable(String fileName, String schema, String tableName)
    {
        return openTable(null, fileName, schema, tableName);
    }

    /**
     * Defaults to a writable (readOnly false), volatile table.
     */
    public IDataSourceTable openTable(File directory, String fileName, String schema, String tableName)
    {
        return openTable(directory, fileName, schema, tableName, false, true);
    }

    /**
     * Opens or reuses the cached data source for the file, then builds a named table definition
     * with an empty list and the given flags.
     */
    public IDataSourceTable openTable(File directory, String fileName, String schema, String tableName,
                                      boolean readOnly, boolean isVolatile)
    {
        GeoPackageDataSource dataSource =
            openDataSource(directory, fileName);
        JDBCNamedTableDefinition namedTableDefinition =
            dataSource.createNamedTableDefinition(schema, tableName, Collections.emptyList(), readOnly, isVolatile);
        return dataSource.openTable(namedTableDefinition);
    }

    public GeoPackageDataSource createDataSource(GeoPackageDataSourceDefinition dataSourceDefinition)
    {
        // A definition made from a file name alone has no connection definition, hence no directory.
        FileConnectionDefinition connectionDefinition = dataSourceDefinition.getConnectionDefinition();
        File directory = connectionDefinition == null ? null : connectionDefinition.getDirectory();

        // Without a directory the file name is used as a path on its own, so a relative name
        // resolves against the working directory.
        File destinationGpkgFile;
        if (directory == null)
        {
            destinationGpkgFile = new File(dataSourceDefinition.getFileName());
        }
        else
        {
            destinationGpkgFile = new File(directory, dataSourceDefinition.getFileName());
        }

        // The empty.gpkg resource is loaded through the thread's context class loader and copied
        // byte for byte. FileOutputStream replaces any existing file at the destination. Both
        // streams close through try-with-resources, and an IOException is rethrown unchecked.
        try (InputStream inputStream =
            Thread.currentThread().getContextClassLoader().getResourceAsStream("empty.gpkg");
            OutputStream outputStream = new FileOutputStream(destinationGpkgFile))
        {
            IOUtils.copy(inputStream, outputStream);
        }
        catch (IOException ioException)
        {
            throw new RuntimeException(ioException);
        }

        // The new file is then opened through the cache like any other definition.
        return openDataSource(dataSourceDefinition);
    }

    /**
     * Drops the cached data source for this definition so the next open builds a new one; this
     * method closes nothing itself.
     */
    static void removeDataSource(GeoPackageDataSourceDefinition definitionKey)
    {
        DATA_SOURCE_CACHE.invalidate(definitionKey);
    }

    static IAttributeValueHandlerFactory getAttributeValueHandlerFactory()
    {
        return DEFAULT_ATTRIBUTE_VALUE_HANDLER_FACTORY;
    }

    /**
     * Reads the library directory from the system property and fails with IllegalStateException
     * when it is unset. A relative directory is resolved against the working directory and
     * canonicalised, so with working directory /opt/app and property lib/native the result on
     * Linux is /opt/app/lib/native/libgpkg.so. An absolute directory is used as is, and the
     * separator is always '/'.
     */
    static String getSpatialExtensionLibPath()
    {
        String libraryDir = System.getProperty(GPKG_LIB_DIR_SYSTEM_PROPERTY);
        if (libraryDir == null)
        {
            throw new IllegalStateException("Unable to retrieve gpkg extension directory. Make sure the \""
                + GPKG_LIB_DIR_SYSTEM_PROPERTY + "\" system property is set.");
        }

        File dir = new File(libraryDir);
        if (!dir.isAbsolute())
        {
            String currentDir = new File(".").getAbsolutePath();
            try
            {
                // Canonicalising removes the trailing dot that new File(".").getAbsolutePath()
                // leaves; an IOException here becomes a GeoPackageSpatialExtensionException.
                dir = new File(currentDir, libraryDir).getCanonicalFile();
            }
            catch (IOException e)
            {
                throw new GeoPackageSpatialExtensionException(e);
            }
        }
        return dir.getPath() + '/' + SPATIAL_LITE_LIB_NAME;
    }
}
