package com.lanronia.talon.core.utils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature of an SQL project of a platform (ETTalonCore.createNature); it configures nothing.
 */
public class ETProjectNature implements IProjectNature
{
	private IProject project;

	public void configure()
	{}

	public void deconfigure()
	{}

	public IProject getProject()
	{
		return project;
	}

	public void setProject(IProject project)
	{
		this.project = project;
	}
}
