package com.lanronia.talon.ui.model;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.core.support.IETConfigurationElement;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETModelElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Implementation of the IETPresentationElement interface which doubles as an Eclipse 
 * IWorkbenchAdapter object.
 */
public class ETPresentationElement implements IETPresentationElement, IWorkbenchAdapter
{
	/**
	 * Shared zero-length result for elements without children, so no array is allocated per call.
	 */
	private static final IETPresentationElement[] EMPTY_CHILDREN = new IETPresentationElement[0];
	
	private String                        name;
	private String                        label;
	private ETElementTypeEnum             elementType;
	private String                        actionCommand;
	private IETModelElement               modelElement;
	private IETPresentationElement        parent;
	/**
	 * Stays null until the first child is added. Every reader must treat null as "no children".
	 */
	private List<IETPresentationElement>  children;
	private boolean                       isVisible;
	private boolean                       isInternal;
	private boolean                       isRoot;
	private boolean                       isBusy;
	private boolean                       isLast;	
	private boolean 		              isDirty;
	private boolean 		              isFullyPopulated = true;

	/**
	 * Constructs a new instance; this constructor is intended for cloning 
	 */
	private ETPresentationElement(){}
	
	/**
	 * Constructor using only a name; the element is not visible and has an undefined type
	 * @param name
	 */
	public ETPresentationElement( String name )
	{
		// A null name throws here. Name and label both start as the trimmed name, e.g. " Tables "
		// becomes "Tables".
		this.name 			= name.trim( );
		this.label          = name.trim( );
		this.elementType    = ETElementTypeEnum.UNDEFINED;
		this.actionCommand  = null;
		this.modelElement   = null;
		this.parent         = null;
		this.isVisible      = false;
		this.isInternal     = false;
		this.isRoot         = false;
		this.isBusy         = false;
		this.isLast			= false;
		this.isDirty 		= false;
		this.isFullyPopulated = true;
	}
	
	/**
	 * Constructor taking type, command, visibility and last flag from a configuration element
	 * @param name
	 * @param contentElement
	 */
	public ETPresentationElement( String name, IETConfigurationElement contentElement )
	{
		this.name 			= name.trim( );
		this.label          = name.trim( );
		this.elementType    = contentElement.getElementType( );
		this.actionCommand  = contentElement.getActionCommand( );
		this.modelElement   = null;
		this.parent         = null;
		this.isVisible      = contentElement.isVisible( );
		this.isInternal     = false;
		this.isRoot         = false;
		this.isBusy         = false;
		this.isLast			= contentElement.isLastNode( );
		this.isDirty 		= false;
		this.isFullyPopulated = true;
	}

	/**
	 * Constructor for a visible element; a null element type becomes UNDEFINED
	 * @param name
	 * @param elementType
	 * @param actionCommand
	 * @param modelElement
	 */
	public ETPresentationElement( String 	      name,
				  		    	  ETElementTypeEnum  	elementType, 
				  		    	  String 		        actionCommand, 
				  		    	  IETModelElement 		modelElement )
	{
		this.name 			= name.trim( );
		this.label          = name.trim( );
		// A null type becomes UNDEFINED so that getElementID can always call getName on it.
		this.elementType    = ( ( elementType != null ) ? elementType : ETElementTypeEnum.UNDEFINED );	
		this.actionCommand  = actionCommand;
		this.modelElement   = modelElement;
		this.parent         = null;
		this.isVisible      = true;
		this.isInternal     = false;
		this.isRoot         = false;
		this.isLast			= false;
		this.isBusy         = false;
		this.isDirty 		= false;
		this.isFullyPopulated = true;
	}
	
	/**
	 * Constructor setting all the main properties
	 * @param name
	 * @param elementType
	 * @param actionCommand
	 * @param modelElement
	 * @param parent
	 * @param isVisible
	 * @param isInternal
	 * @param isRoot
	 * @param isLast
	 */
	public ETPresentationElement( String                     name, 
								  ETElementTypeEnum             elementType, 
								  String                 	  actionCommand, 
								  IETModelElement               modelElement,
								  IETPresentationElement        parent,
								  boolean                       isVisible,
								  boolean                       isInternal,
								  boolean                       isRoot,
								  boolean						isLast)
	{
		this.name 			= name.trim( );
		this.label          = name.trim( );
		// Stored as passed, so unlike the other constructors a null type stays null here.
		this.elementType    = elementType;	
		this.actionCommand  = actionCommand;
		this.modelElement   = modelElement;
		this.parent         = parent;
		this.isVisible      = isVisible;
		this.isInternal     = isInternal;
		this.isRoot         = isRoot;
		this.isLast			= isLast;
		this.isBusy         = false;
		this.isDirty 		= false;
		this.isFullyPopulated = true;		
	}
	
	/**
	 * Indicates whether the current UI element should be visible or not 
	 * @return true if visible, false otherwise
	 */
	public boolean isVisible( )
	{
		return isVisible;
	}
	
	public String getActionCommand( )
	{
		return actionCommand;
	}
	
	/**
	 * Sets the action command.
	 * 
	 * @param command the string defining the command. 
	 */
	public void setActionCommand( String command )
	{
		this.actionCommand = command;
	}
	
	/**
	 * Returns the name of the element type 
	 */
	public String getElementID( )
	{
		// Throws if the element type is null, which only the full constructor can leave behind.
		return elementType.getName( );
	}
	
	/**
	 * @param newVal the new element type; null becomes UNDEFINED
	 */
	public void setElementType( ETElementTypeEnum newVal )
	{
		elementType = ( newVal != null ) ? newVal : ETElementTypeEnum.UNDEFINED;
	}
	
	/**
	 * @return elementType
	 */
	public ETElementTypeEnum getElementType( )
	{
		return elementType;
	}
	
	/**
	 * Returns the Talon model element associated with this node (if any)
	 */
	public IETModelElement getModelElement()
	{
		return modelElement;
	}
	
	public void setModelElement( IETModelElement newVal )
	{
		modelElement = newVal;
	}

	/* 
	 * @see com.lanronia.talon.core.model.IETPresentationElement#getName()
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name)
	{
		// Unlike the constructors, this stores the name untrimmed and leaves the label unchanged.
		this.name = name;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lanronia.talon.core.model.IETPresentationElement#getChildren()
	 */
	public IETPresentationElement[] getChildren()
	{
		// Returns a snapshot copy, so changing the returned array does not change the children.
		return (children != null) ? 
				children.toArray(new IETPresentationElement[children.size()]) : EMPTY_CHILDREN;
	}
	
	/**
	 * Returns the children, or an empty collection if there are none
	 */
	public Collection<IETPresentationElement> getChildrenAsCollection()
	{
		// Returns the live list, so changes made through it reach this element. The empty case is
		// an immutable list.
		return (children != null) ? children : Collections.emptyList();
	}	

	/**
	 * Disposes of the current children and replaces them with the contents of the
	 * passed collection.
	 * 
	 * @param children The new collection for the child nodes.
	 */
	public void setChildren(Collection<IETPresentationElement> children)
	{
		// Every current child is disposed first. A child that is also in the new collection is
		// disposed before it is added again.
		clearChildren();
		// Unlike addChild, this does not set the parent of the added elements.
		getInternalChildren().addAll(children);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lanronia.talon.core.model.IETPresentationElement#getParent()
	 */
	public IETPresentationElement getParent()
	{
		return parent;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lanronia.talon.core.model.IETPresentationElement#setParent(com.lanronia.talon.core.model.IETPresentationElement)
	 */
	public void setParent(IETPresentationElement parent)
	{
		this.parent = parent;
	}
	
	/* 
	 * @see com.lanronia.talon.core.model.IETPresentationElement#addChild(com.lanronia.talon.core.model.IETPresentationElement)
	 */
	public void addChild(IETPresentationElement obj)
	{
		// The parent link is set before the child is stored. Nothing stops the same child from
		// being added twice.
		obj.setParent(this);
		getInternalChildren().add(obj);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.talon.core.model.IETPresentationElement#hasChildren()
	 */	
	public boolean hasChildren( )
	{
		return ( ( children != null ) && ( children.size( ) > 0 ) );
	}

	/**
	 * @see com.lanronia.talon.core.model.IETPresentationElement#removeChild(com.lanronia.talon.core.model.IETPresentationElement)
	 */
	public void removeChild(IETPresentationElement obj)
	{
		if(obj == null) return;
		// The child is detached and disposed even when it is not in this list. Disposing also
		// clears the child's own subtree.
		obj.setParent(null);
		
		obj.dispose( );
		
		if(children != null) children.remove( obj );
	}
	
	/**
	 * Returns the index of the given child, or -1 if there are no children
	 */
	public int indexOfChild( IETPresentationElement obj )
	{
		// A null list fails the instanceof test, so "no children yet" gives -1, the same as "not
		// found".
		return ( children instanceof List ) ? children.indexOf( obj ) : -1;
	}
	
	public int getChildCount()
	{
		return ( children != null ) ? children.size( ) : 0;
	}

	/**
	 * Disposes of and removes all children
	 */
	public void clearChildren()
	{
		// Disposal recurses, because each child's dispose clears that child's own children.
		if(children != null) 
		{
			// dispose of children:
			Iterator<IETPresentationElement> iter = children.iterator( );
			while ( iter.hasNext( ) )
			{
				IETPresentationElement elt = iter.next( );
				elt.dispose( );
			}
				
			// The list object is kept and emptied rather than reset to null, so later adds reuse
			// it.
			children.clear( );	
		}			
	}
	
	/**
	 * 
	 * @param index
	 * @param obj
	 */
	public void addChild( int index, IETPresentationElement obj )
	{
		obj.setParent( this );
		// The index must be between 0 and the current child count, or the list throws
		// IndexOutOfBoundsException.
		getInternalChildren().add( index, obj );
	}
	
	/**
	 * Returns the internal collection "children", creating it as a synchronized list if needed.
	 * 
	 * <b>NOTE: avoid calling this accessor directly and use the other relevant 
	 * methods that deal with children manipulation (addChild, setChildren).</b>
	 *  
	 * @return The internal collection for the child nodes. 
	 */
	private List<IETPresentationElement> getInternalChildren()
	{
		if(children == null)
			children = Collections.synchronizedList(new ArrayList<IETPresentationElement>());
		return children;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return getName();
	}

	/**
	 * Returns the busy flag
	 */
	public boolean isBusy ()
	{
		return isBusy;
	}
	
	/**
	 * Sets the busy flag
	 */
	public void setBusy( boolean isBusy )
	{
		this.isBusy = isBusy;
	}
	
	/**
	 * Returns true if the current item is an "internal" type of node
	 */
	public boolean isInternal( )
	{
		return isInternal;
	}
	
	/**
	 * Sets the internal state of the node
	 * @param isInternal
	 */
	public void setInternal( boolean isInternal )
	{
		this.isInternal = isInternal;
	}
	
	/**
	 * Returns the last node flag
	 */
	public boolean isLast( )
	{
		return isLast;
	}
	
	/**
	 * Sets the last node flag 
	 * @param isLast
	 */
	public void setLast( boolean isLast )
	{
		this.isLast = isLast;
	}	
	
	/**
	 * Retrieves the root flag
	 */
	public boolean isRoot( )
	{
		return isRoot;
	}
	
	/**
	 * Defines the root flag
	 * @param isRoot
	 */
	public void setRoot( boolean isRoot )
	{
		this.isRoot = isRoot;
	}
	
	/**
	 * Sets the visibility flag
	 */
	public void setVisible( boolean isVisible )
	{
		this.isVisible = isVisible;
	}
	
	/**
	 * Returns the dirty flag
	 */
	public boolean isDirty( )
	{
		return isDirty;
	}
	
	/**
	 * Sets the dirty flag
	 * @param newVal
	 */
	public void setDirty( boolean newVal )
	{
		this.isDirty = newVal;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.talon.core.model.IETPresentationElement#getLabel()
	 */
	public String getLabel( )
	{
		return label;
	}
	
	/**
	 * Sets the label
	 */
	public void setLabel( String label )
	{
		this.label = label;
	}

	/**
	 * Does nothing.
	 */
	public void setDatasourceID(String datasourceID)
	{
	}
	
	/**
	 * Returns this element when asked for an IETPresentationElement, null otherwise
	 */
	public Object getAdapter( Class adapter )
	{
		// Only an exact match on IETPresentationElement.class adapts. Subtypes and other
		// interfaces get null.
		if( adapter == IETPresentationElement.class )
			return this;
		
		return null;
	}
	
	/**
	 * Returns the current children
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object o)
	{
		// Untyped counterpart of getChildren() for the workbench adapter, and also a snapshot
		// copy.
		return ( children != null ) ? children.toArray( ) : EMPTY_CHILDREN;
	}

	/**
	 * Returns the current label
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getLabel(java.lang.Object)
	 */
	public String getLabel( Object o )
	{
		return getLabel( );
	}

	/**
	 * Returns the current parent 
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getParent(java.lang.Object)
	 */
	public Object getParent(Object o)
	{
		return parent;
	}	
	
	/**
	 * No icon is provided
	 * @see org.eclipse.ui.model.IWorkbenchAdapter#getImageDescriptor(java.lang.Object)
	 */
	public ImageDescriptor getImageDescriptor(Object object)
	{
		return null;
	}
	
	/**
	 * Clones this element, including its model element and parent
	 */
	public Object clone( ) throws CloneNotSupportedException
	{
		// Uses the private no-argument constructor, so every field is copied explicitly below.
		ETPresentationElement newElement = new ETPresentationElement();
		
		newElement.name 			= this.name;
		newElement.label          	= this.label;
		newElement.elementType    	= this.elementType;
		newElement.actionCommand  	= this.actionCommand;		
		// Assumes the model element is an ETModelElement. Any other implementation throws
		// ClassCastException.
		newElement.modelElement   	= (this.modelElement != null) ? (ETModelElement)((ETModelElement)this.modelElement).clone() :  null;
		// The parent is cloned recursively, which clones its ancestors and model elements as well.
		// The clone's parent is a copy, not the original.
		newElement.parent         	= (this.parent != null) ? (ETPresentationElement)((ETPresentationElement)this.parent).clone( ) :  null;
	
		if(this.children != null) 
		{
			// A new list holds the same child objects. Those children still report the original
			// element as their parent.
			newElement.children = Collections.synchronizedList(new ArrayList<IETPresentationElement>(this.children));
		}
			
		newElement.isVisible      	= this.isVisible;
		newElement.isInternal     	= this.isInternal;
		newElement.isRoot        	= this.isRoot;
		newElement.isBusy         	= this.isBusy;
		newElement.isLast			= this.isLast;
		newElement.isDirty 		  	= this.isDirty;
		newElement.isFullyPopulated	= this.isFullyPopulated;
		
		return newElement;
	}
	
	/**
	 * @see com.lanronia.talon.core.model.IETPresentationElement#dispose()
	 */
	public void dispose()
	{
		// Clears the subtree and drops the parent and model links. This element is not removed
		// from its parent's list.
		clearChildren( );
		parent = null;

		modelElement = null;
	}
	
	/**
	 * Returns the fully populated flag 
	 * @return true if all children are fully populated in the expected format, or false, otherwise
	 */
	public boolean isFullyPopulated( )
	{
		return isFullyPopulated;		
	}
	
	/**
	 * Sets the fully populated flag 
	 * @param isFullyPopulated true if all children are fully populated in the expected format, or false, otherwise
	 */
	public void setFullyPopulated( boolean isFullyPopulated )
	{
		this.isFullyPopulated = isFullyPopulated;		
	}
	
	/**
	 * Ensures the assigned children collection is not less than the passed value
	 * @param minCapacity the minimal capacity passed as an <tt>int</tt>.
	 */
	public void ensureChildrenCapacity( int minCapacity )
	{
		// Only acts when the list is a plain ArrayList.
		if ( children instanceof ArrayList<?> ) {
			( ( ArrayList<IETPresentationElement> )children ).ensureCapacity( minCapacity );	
		}
	}
}
