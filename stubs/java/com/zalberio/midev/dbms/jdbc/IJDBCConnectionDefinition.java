// Stand-in for the host framework.
package com.zalberio.midev.dbms.jdbc;

import java.util.Properties;

public interface IJDBCConnectionDefinition
{
    String getURL();

    Properties getProperties();
}
