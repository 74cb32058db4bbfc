// Stand-in for the host framework.
package com.zalberio.midev.language.filter;

public abstract class LogicalFilter
{
}
