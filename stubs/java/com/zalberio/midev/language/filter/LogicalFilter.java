// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.language.filter;

/** The base of the filters that select features. */
public abstract class LogicalFilter
{
}
