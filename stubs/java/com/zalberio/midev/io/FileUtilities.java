// Stand-in for the host framework.
package com.zalberio.midev.io;

public final class FileUtilities
{
    private FileUtilities()
    {
    }

    public static boolean isNonAMD64AndUnixServer()
    {
        String os = System.getProperty("os.name").toLowerCase();
        String arch = System.getProperty("os.arch").toLowerCase();
        boolean unix = !os.startsWith("windows") && !os.startsWith("mac");
        return unix && !(arch.equals("amd64") || arch.equals("x86_64"));
    }
}
