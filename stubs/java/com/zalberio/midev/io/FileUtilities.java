// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.io;

public final class FileUtilities
{
    private FileUtilities()
    {
    }

    /** True on a Unix-like system whose processor is not x86-64. */
    public static boolean isNonAMD64AndUnixServer()
    {
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").toLowerCase();
        boolean unix = !os.startsWith("windows") && !os.startsWith("mac");
        return unix && !(arch.equals("amd64") || arch.equals("x86_64"));
    }
}
