// Stand-in for the host framework.
package com.zalberio.midev.language;

public interface ISearch
{
}
