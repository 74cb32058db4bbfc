// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.data;

/** The key type of cursor property maps; the stand-in's cursors take no properties. */
public enum CursorProperties
{
}
