package org.telmetix.apicsmagazine.utils;

import com.google.common.base.CharMatcher;

public final class UriUtils
{
    private UriUtils()
    {
    }

    /**
     * Joins two parts of a URL path with exactly one slash between them.
     */
    public static String combinePathParts(String first, String second)
    {
        CharMatcher slash = CharMatcher.is('/');
        return slash.trimTrailingFrom(first) + "/" + slash.trimLeadingFrom(second);
    }
}
