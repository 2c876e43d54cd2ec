package com.lanronia.talon.ui.support;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.filebuffers.FileBuffers;
import org.eclipse.core.filebuffers.ITextFileBuffer;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.editors.text.ILocationProvider;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * A <code>NonExistingFileEditorInput</code> maps the pathless IFileStore to an
 * {@link IEditorInput} which does not point to an existing file
 * 
 * @see IEditorInput
 */
public class NonExistingFileEditorInput implements IEditorInput, ILocationProvider, IPathEditorInput, IWorkbenchAdapter
{

	/**
	 * Per-prefix counter shared by all instances and never decremented. For prefix "Untitled SQL"
	 * successive inputs are named "Untitled SQL.sql", "Untitled SQL 2.sql", "Untitled SQL 3.sql".
	 */
	private static Map<String, Integer> fgNonExisting = new HashMap<String, Integer>();

	/** True if this editor receives input from external elements. */
	protected boolean hasExternalInput = false;
	
    /** 
     * Non existing file store object
     */
    protected IFileStore fFileStore;
    
    /**
     * The file name of the non existing file, including the segment denoting a 
     * respective instance number
     */
    protected String fName;

	private String tooltipText;
	
	protected boolean editable = true;
	
	protected boolean saveable = true;

    /**
     * Creates an editor input on a file which does not exist in the file system.
     *
     * @param file
     * @param filenamePrefix
     */
    public NonExistingFileEditorInput(IFileStore file, String filenamePrefix)
    {
        super();
        Assert.isNotNull(file);
        // Only local file system stores are accepted; the path methods build paths from the
        // store's URI path.
        Assert.isTrue("file".equals(file.getFileSystem().getScheme())); //$NON-NLS-1$

        fFileStore= file;

        if (!fgNonExisting.containsKey(filenamePrefix))
        {
        	fgNonExisting.put(filenamePrefix, 1);
        	fName = filenamePrefix + ".sql"; //$NON-NLS-1$
        }
        else
        {
            int index= (fgNonExisting.get(filenamePrefix)).intValue();
            fgNonExisting.put(filenamePrefix, ++index);
        	fName = filenamePrefix +  " " + index + ".sql"; //$NON-NLS-1$ //$NON-NLS-2$	
        }
        
    }

	/**
	 * @param fileStore
	 * @param fileNamePrefix
	 * @param editable
	 * @param saveable
	 */
	public NonExistingFileEditorInput(IFileStore fileStore, String fileNamePrefix, boolean editable, boolean saveable)
	{
		this(fileStore, fileNamePrefix);
		this.editable = editable;
		this.saveable = saveable;
	}

 	/**
	 * Creates an editor input for a non-existing file, using the given name as is.
	 * 
	 * @param fileStore
	 * @param fileNamePrefix
	 * @param hasExternalInput <code>true</code> if the input is provided externally
	 */
	public NonExistingFileEditorInput(IFileStore fileStore, String fileNamePrefix, boolean hasExternalInput)
	{
		// Unlike the other constructors, the name is used as given with no counter or .sql suffix,
		// and the file store is not checked.
		super();
		
		fFileStore= fileStore;
		fName = fileNamePrefix;		
		this.hasExternalInput = hasExternalInput;
	}

    /*
     * @see org.eclipse.ui.IEditorInput#exists()
     */
    @Override
	public boolean exists()
    {
        return false;
    }

    /*
     * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
     */
    @Override
	public ImageDescriptor getImageDescriptor()
    {
        return null;
    }

    /*
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    @Override
	public String getName()
    {
        return fName;
    }

    /*
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    @Override
	public IPersistableElement getPersistable()
    {
        // Returning null keeps this input out of the saved workbench state, so editors on it are
        // not restored on restart.
        return null;
    }

    /*
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    @Override
	public String getToolTipText()
    {
		// Falls back to the file name when no tooltip has been set.
		return tooltipText == null ? fName : tooltipText;
    }

    public void setToolTipText(String tooltipText)
    {
    	this.tooltipText = tooltipText;
    }

    
	/**
	 * @return <code>true</code> if the input is provided externally
	 */
	public boolean hasExternalInput()
	{
		return hasExternalInput;
	}
	
    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object)
    {
        if (object == this)
        {
            return true;
        }
        if (object instanceof NonExistingFileEditorInput)
        {
            NonExistingFileEditorInput input = (NonExistingFileEditorInput) object;
            // Equality and hash code depend only on the file store, so inputs with different names
            // but the same store are equal.
            return fFileStore.equals(input.fFileStore);
        }
        return false;
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return fFileStore.hashCode();
    }

    /*
     * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
     */
    @Override
    public Object getAdapter(Class adapter) {
        if (ILocationProvider.class.equals(adapter))
            return this;
        if (IPathEditorInput.class.equals(adapter))
            return this;
        // Other adapter types go through the platform adapter manager.
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }
    
	/*
	 * @see org.eclipse.ui.editors.text.ILocationProvider#getPath(java.lang.Object)
	 */
	@Override
	public IPath getPath(Object element) {
		// Returns the path of the given element, not of this input, and null for any other kind of
		// element.
		if (element instanceof NonExistingFileEditorInput) {
			NonExistingFileEditorInput input= (NonExistingFileEditorInput) element;
			return new Path(input.fFileStore.toURI().getPath());
		}
		return null;
	}

    /* (non-Javadoc)
     * @see org.eclipse.ui.IPathEditorInput#getPath()
     */
    @Override
    public IPath getPath() {
        return new Path(fFileStore.toURI().getPath());
    }

	/**
	 * Returns the path of the underlying file store.
	 */
    public IPath getFilePath() {
        return new Path(fFileStore.toURI().getPath());
    }

	/**
	 * Stores the given string in this input's file buffer.
	 * 
	 * @param pInput
	 * @throws CoreException
	 */
	public void storeString(String pInput) throws CoreException
	{
		NullProgressMonitor npm = new NullProgressMonitor();
		
		// The buffer exists only while the store is connected, so disconnect is done in finally
		// even when writing fails.
		FileBuffers.getTextFileBufferManager().connectFileStore(fFileStore, npm);
		try
		{
			ITextFileBuffer fileBuffer = FileBuffers.getTextFileBufferManager().getFileStoreTextFileBuffer(fFileStore);
			fileBuffer.getDocument().set(pInput);
			// The commit overwrites the store's content; the buffer is then flagged dirty.
			fileBuffer.commit(npm, true);
			fileBuffer.setDirty(true);
		}
		finally
		{
			FileBuffers.getTextFileBufferManager().disconnectFileStore(fFileStore, npm);
		}
	}

	public boolean isSaveable()
	{
		return saveable;
	}

	public boolean isEditable()
	{
		return editable;
	}

	@Override
	public Object[] getChildren(Object o) {return null;}

	@Override
	public ImageDescriptor getImageDescriptor(Object object) {return null;}

	@Override
	public String getLabel(Object o){return getName();}

	@Override
	public Object getParent(Object o){return null;}
}
