// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.language;

public interface ILanguageCapabilities
{
}
