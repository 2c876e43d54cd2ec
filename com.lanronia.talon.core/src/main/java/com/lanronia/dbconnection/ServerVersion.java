/*
 * Parses the first number group of a version text into major, minor and revision, with any missing
 * part set to 0. Ordering, equality and the hash all use only these three numbers, never the text.
 */
package com.lanronia.dbconnection;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A server version "major.minor.revision", parsed from the start of a version text such as "10.11.6-MariaDB".
 */
public class ServerVersion implements Comparable<ServerVersion>, Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Takes the first run of digits with up to two dotted parts: "10.11.6-MariaDB" gives 10, 11,
	 * 6, and "PostgreSQL 15.4" gives 15, 4, 0.
	 */
	private static final Pattern VERSION = Pattern.compile("(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?"); //$NON-NLS-1$

	private final int major;
	private final int minor;
	private final int revision;
	private final String text;

	public ServerVersion(String version)
	{
		text = version == null ? "" : version.trim(); //$NON-NLS-1$
		Matcher m = VERSION.matcher(text);
		if (m.find())
		{
			major = Integer.parseInt(m.group(1));
			minor = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
			revision = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
		}
		else
		{
			// Null, empty or digitless text gives 0.0.0.
			major = minor = revision = 0;
		}
	}

	public int getMajor()
	{
		return major;
	}

	public int getMinor()
	{
		return minor;
	}

	public int compareTo(ServerVersion other)
	{
		if (major != other.major)
			return Integer.compare(major, other.major);
		if (minor != other.minor)
			return Integer.compare(minor, other.minor);
		return Integer.compare(revision, other.revision);
	}

	public boolean equals(Object obj)
	{
		return obj instanceof ServerVersion && compareTo((ServerVersion) obj) == 0;
	}

	public int hashCode()
	{
		// For example 10.11.6 hashes to (10*100+11)*100+6 = 101106; equal versions always get
		// equal hashes.
		return (major * 100 + minor) * 100 + revision;
	}

	public String toString()
	{
		// A zero revision is left out, so 10.11.0 prints as "10.11".
		return major + "." + minor + (revision != 0 ? "." + revision : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
