// Stand-in for the host framework.
package com.zalberio.midev.data;

public enum CursorProperties
{
}
