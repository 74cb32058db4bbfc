/*
 * Maps an attribute's data type to the value handler used to read and write it in a GeoPackage.
 * Geometry handlers come from GeoPackageGeometryHandlerFactory, keyed by the attribute's spatial
 * info, while style, date-time and date each use a shared handler instance.
 */
package com.zalberio.midev.dp.geopackage;

import com.zalberio.midev.dp.jdbc.core.IAttributeValueHandlerFactory;
import com.zalberio.midev.dp.jdbc.core.MapBasicStyleHandler;
import com.zalberio.midev.dp.sql.support.internal.IAttributeValueHandler;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;

final class GeoPackageAttributeValueHandlerFactory implements IAttributeValueHandlerFactory
{

    /**
     * A single eagerly created instance; the factory holds no state.
     */
    private static final GeoPackageAttributeValueHandlerFactory INSTANCE =
        new GeoPackageAttributeValueHandlerFactory();

    private GeoPackageAttributeValueHandlerFactory()
    {
    }

    @Override
    public IAttributeValueHandler<?> createHandler(IAttributeDefinition attributeDefinition)
    {
        // Any data type without a case here gets null rather than a handler.
        switch (attributeDefinition.getDataType())
        {
        case FEATURE_GEOMETRY:
            // The cast relies on FEATURE_GEOMETRY attributes implementing
            // IGeometryAttributeDefinition; any other implementation would throw a
            // ClassCastException here.
            IGeometryAttributeDefinition spatialAttributeDefinition =
                (IGeometryAttributeDefinition) attributeDefinition;
            return GeoPackageGeometryHandlerFactory.getInstance().createHandler(spatialAttributeDefinition.getSpatialInfo());

        case STYLE:
            return MapBasicStyleHandler.getInstance();

        case DATE_TIME:
            return GeoPackageDateTimeHandler.getInstance();

            // read/write DATE values, which hold a date without time

        case DATE:
            return GeoPackageDateHandler.getInstance();

        default:
            return null;
        }
    }

    static GeoPackageAttributeValueHandlerFactory getInstance()
    {
        return INSTANCE;
    }

}
