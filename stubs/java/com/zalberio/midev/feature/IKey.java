// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.feature;

/** The primary key value of a feature. */
public interface IKey
{
    Object getValue();
}
