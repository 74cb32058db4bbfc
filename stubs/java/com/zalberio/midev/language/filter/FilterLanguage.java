// Stand-in for the host framework, which is not to be had here: only what the provider calls.
package com.zalberio.midev.language.filter;

import com.zalberio.midev.language.ILanguage;

public final class FilterLanguage implements ILanguage
{
    private static final FilterLanguage INSTANCE = new FilterLanguage();

    private FilterLanguage()
    {
    }

    public static FilterLanguage getInstance()
    {
        return INSTANCE;
    }
}
