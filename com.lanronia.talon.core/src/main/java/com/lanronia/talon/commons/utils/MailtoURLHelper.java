package com.lanronia.talon.commons.utils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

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

	public URL toURL() throws MalformedURLException
	{
		StringBuilder query = new StringBuilder();
		if (subject != null)
			query.append("subject=").append(subject); //$NON-NLS-1$
		if (attachmentPath != null)
			query.append(query.length() > 0 ? "&" : "").append("attachment=").append(attachmentPath); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try
		{
			return new URI("mailto", null, null, -1, "", query.length() > 0 ? query.toString() : null, null).toURL(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (URISyntaxException | IllegalArgumentException e)
		{
			throw new MalformedURLException(e.getMessage());
		}
	}
}
