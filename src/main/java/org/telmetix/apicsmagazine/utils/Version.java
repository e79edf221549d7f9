/*
 * Parses dotted versions and orders them numerically, part by part, so 1.10 sorts after 1.9.
 */
package org.telmetix.apicsmagazine.utils;

import java.util.Locale;

/**
 * A dotted version, major.minor.patch; a missing part counts as 0.
 */
public class Version implements Comparable<Version>
{
    private final int _major;
    private final int _minor;
    private final int _patch;

    public Version(int major, int minor)
    {
        this(major, minor, 0);
    }

    public Version(int major, int minor, int patch)
    {
        _major = major;
        _minor = minor;
        _patch = patch;
    }

    /**
     * @throws NumberFormatException when a part is not a number
     */
    public static Version fromString(String version)
    {
        final String[] parts = version.trim().split("\\.");
        final int[] numbers = new int[3];
        for (int i = 0; i < parts.length && i < numbers.length; i++)
        {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return new Version(numbers[0], numbers[1], numbers[2]);
    }

    @Override
    public int compareTo(Version other)
    {
        int result = Integer.compare(_major, other._major);
        if (result == 0)
        {
            result = Integer.compare(_minor, other._minor);
        }
        if (result == 0)
        {
            result = Integer.compare(_patch, other._patch);
        }
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality uses all three parts, so 2.0 equals 2.0.0, consistent with hashCode.
        return obj instanceof Version && compareTo((Version)obj) == 0;
    }

    @Override
    public int hashCode()
    {
        // Parts of 31 or more can collide; for example, 0.31.0 and 1.0.0 both hash to 961.
        return (_major * 31 + _minor) * 31 + _patch;
    }

    @Override
    public String toString()
    {
        return String.format(Locale.US, "%d.%d.%d", _major, _minor, _patch);
    }
}
