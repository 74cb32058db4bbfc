// Stand-in for the host framework.
package com.zalberio.midev.style;

public interface IStyle
{
}
