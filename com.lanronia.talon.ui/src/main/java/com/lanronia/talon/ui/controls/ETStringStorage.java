package com.lanronia.talon.ui.controls;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.PlatformObject;

public class ETStringStorage extends PlatformObject implements IStorage
{

	private String string;
	
	private String name;

	public ETStringStorage(String pInput)
	{
		string = pInput;
	}

    /**
     * Creates a new IStorage for the given string that accepts a name.
     * 
     * @param pName Name of the input stream.
     * @param pInput Contents of the input Stream.
     */
	public ETStringStorage(String pName, String pInput)
    {
        string = pInput;
        name = pName;
    }

	/*
	 * @see IStorage#getContents()
	 */
	public InputStream getContents() throws CoreException
	{
		return new ByteArrayInputStream(string.getBytes());
	}

	/*
	 * @see IStorage#getFullPath()
	 */
	public IPath getFullPath()
	{
		return null;
	}

	/*
	 * @see IStorage#getName()
	 */
	public String getName()
	{
		int len = Math.min(12, string.length());
        return name != null ? name : string.substring(0, len).concat(
				"..."); //$NON-NLS-1$
	}

	/*
	 * @see IStorage#isReadOnly()
	 */
	public boolean isReadOnly()
	{
		return true;
	}
}
