// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.dbms.jdbc;

import java.util.Properties;

public interface IJDBCConnectionDefinition
{
    String getURL();

    /** The properties handed to the JDBC driver. */
    Properties getProperties();
}
