// Stand-in for the host framework.
package com.zalberio.midev.util;

public final class ArgumentValidator
{
    private ArgumentValidator()
    {
    }

    public static void assertNotNullReference(String name, Object value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }

    public static void assertExpectedType(String name, Object value, Class<?> expectedType)
    {
        assertNotNullReference(name, value);
        if (!expectedType.isInstance(value))
        {
            throw new IllegalArgumentException(name + " must be a " + expectedType.getName());
        }
    }
}
