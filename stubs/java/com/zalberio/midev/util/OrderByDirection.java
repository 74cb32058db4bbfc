// Stand-in for the host framework.
package com.zalberio.midev.util;

public enum OrderByDirection
{
    ASC, DESC
}
