package com.lanronia.talon.commons.utils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds a mailto: URL with a subject and an attachment.
 */
public class MailtoURLHelper
{
	private String subject;
	private String attachmentPath;

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	/**
	 * @param attachmentPath a file path, or null
	 */
	public void setAttachmentPath(String attachmentPath)
	{
		this.attachmentPath = attachmentPath;
	}

	/**
	 * @return the value percent-encoded, '&' and '=' too, which would otherwise cut it into other fields
	 */
	private static String encode(String value)
	{
		// URLEncoder encodes spaces as '+', which a mailto reader keeps as a plus, so they become
		// %20: "a b" gives "a%20b". A literal '+' was already encoded as %2B.
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public URL toURL() throws MalformedURLException
	{
		StringBuilder query = new StringBuilder();
		// Null fields are left out; with both null, the result is a bare "mailto:".
		if (subject != null)
			query.append("subject=").append(encode(subject)); //$NON-NLS-1$
		if (attachmentPath != null)
			query.append(query.length() > 0 ? "&" : "").append("attachment=").append(encode(attachmentPath)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try
		{
			return new URI("mailto:" + (query.length() > 0 ? "?" + query : "")).toURL(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		catch (URISyntaxException | IllegalArgumentException e)
		{
			// Syntax errors reach the caller as the one declared exception type.
			throw new MalformedURLException(e.getMessage());
		}
	}
}
