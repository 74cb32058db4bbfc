package com.zalberio.midev.dp.geopackage.exception;

import com.zalberio.midev.util.MapInfoRuntimeException;

/**
 * A table definition of a type that GeoPackage data sources do not open.
 */
public class UnknownTableDefinitionException extends MapInfoRuntimeException
{
    /**
     * Takes the class name of the rejected definition for the message.
     */
    public UnknownTableDefinitionException(String definitionClass)
    {
        super("Unknown table definition: " + definitionClass, null);
    }
}
