package com.lanronia.talon.core.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.apache.commons.logging.Log;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.ETTalonCorePlugin;

/**
 * Workspace helpers of the SQL projects, and the reading of extension points.
 */
public final class ETTalonCore
{
	private static final Log log = ETLogFactory.getLog(ETTalonCorePlugin.getDefault(), ETTalonCore.class);

	private ETTalonCore()
	{}

	/**
	 * @return an instance of the "class" of each element contributed to the extension point that is a T; never null
	 */
	public static <T> List<T> retrieveExtensionPoints(String extensionPointId, Class<T> type)
	{
		List<T> result = new ArrayList<T>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointId))
		{
			try
			{
				Object o = element.createExecutableExtension("class"); //$NON-NLS-1$
				if (type.isInstance(o))
					result.add(type.cast(o));
			}
			catch (CoreException e)
			{
				log.error(e, e);
			}
		}
		return result;
	}

	public static IWorkspace getWorkspace()
	{
		return ResourcesPlugin.getWorkspace();
	}

	public static IProject[] getOpenedProjects(IWorkspaceRoot root)
	{
		List<IProject> projects = new ArrayList<IProject>();
		for (IProject project : root.getProjects())
		{
			if (project.isOpen())
				projects.add(project);
		}
		return projects.toArray(new IProject[0]);
	}

	/**
	 * @param platform the class name of a platform, e.g. "postgresql"
	 * @return the id of the SQL project nature of the platform
	 */
	public static String createNature(String platform)
	{
		return ETTalonCorePlugin.getPluginID() + "." + platform.toLowerCase() + "nature"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Creates and opens a project with the nature.
	 *
	 * @param location the folder of the project, or null (or the workspace's default) for the default location
	 */
	public static void createNewProject(String name, String location, String natureId) throws CoreException
	{
		IWorkspace workspace = getWorkspace();
		IProject project = workspace.getRoot().getProject(name);
		IProjectDescription description = workspace.newProjectDescription(name);
		if (location != null && !new Path(location).equals(workspace.getRoot().getLocation().append(name))
				&& !new Path(location).equals(workspace.getRoot().getLocation()))
			description.setLocation(new Path(location));
		if (natureId != null)
			description.setNatureIds(new String[] { natureId });
		if (!project.exists())
			project.create(description, null);
		if (!project.isOpen())
			project.open(null);
	}

	/**
	 * Creates the folder at the workspace path and its parents, where they are missing.
	 */
	public static void createFolder(IPath path) throws CoreException
	{
		IWorkspaceRoot root = getWorkspace().getRoot();
		for (int i = 2; i <= path.segmentCount(); i++)
		{
			IFolder folder = root.getFolder(path.uptoSegment(i));
			if (!folder.exists())
				folder.create(true, true, null);
		}
	}

	/**
	 * Creates an empty file in the folder, unless it exists.
	 */
	public static void createFile(IPath folder, String fileName) throws CoreException
	{
		IFile file = getWorkspace().getRoot().getFile(folder.append(fileName));
		if (!file.exists())
			file.create(new ByteArrayInputStream(new byte[0]), true, null);
	}

	/**
	 * @return "name.sql", or "name_n.sql" with the first n that names no file of the folder
	 */
	public static String getSuggestedFileName(IPath folder, String objectName)
	{
		IWorkspaceRoot root = getWorkspace().getRoot();
		String name = objectName + ".sql"; //$NON-NLS-1$
		for (int n = 1; root.getFile(folder.append(name)).exists(); n++)
			name = objectName + "_" + n + ".sql"; //$NON-NLS-1$ //$NON-NLS-2$
		return name;
	}

	public static boolean isCaseSensitiveFileSystem()
	{
		return !new File("a").equals(new File("A")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return whether the container holds a member with the name in another case
	 */
	public static boolean fileExistsUnderDifferentCase(String fileName, IContainer container) throws CoreException
	{
		for (IResource member : container.members())
		{
			if (member.getName().equalsIgnoreCase(fileName) && !member.getName().equals(fileName))
				return true;
		}
		return false;
	}

	/**
	 * @return whether a project has the name in another case
	 */
	public static boolean projectExistsUnderDifferentCase(String projectName) throws CoreException
	{
		return fileExistsUnderDifferentCase(projectName, getWorkspace().getRoot());
	}
}
