// Stand-in for the host framework.
package com.zalberio.midev.cache;

public interface ICacheable
{
    boolean isModified();
}
