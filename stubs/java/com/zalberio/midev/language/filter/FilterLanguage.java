// Stand-in for the host framework.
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
