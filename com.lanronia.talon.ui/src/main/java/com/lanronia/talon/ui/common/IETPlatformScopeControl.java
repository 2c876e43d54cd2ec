package com.lanronia.talon.ui.common;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.model.IETPresentationElement;
import com.lanronia.talon.core.support.IETDatasourceScope;

///////////////////////////////////////////////////////////////////////////////
// class IETPlatformScopeControl
// 
// This is a wrapper interface for all implementations of a tree viewer control
// that is supposed to provide an interactive HMI for user interaction features,
// such as datasource and datasource object selections, object type selection, 
// etc. The underlying implementation of course, would probably utilize a jFace
// or native SWT tree control for the actual implementation.
//
// General Control requirements are :
//     - Must be a hierarchical Tree type control.
//     - Must allow multiple, nested checker boxes for checking of each the tree's entries.
//  
// Clients of this viewer must comply to the following requirements:
//     - Clients must register with this control to be notified of platform list changes.
//     - Clients must use this control's method call:
//           getPlatforms, so that they obtain the updated list of 
//           platforms associated with the underlying datasource elements.
//     - A platform must be used as a requisite for any dialog UIs that incorporate the
//       Platform Scope Control UI elements.
///////////////////////////////////////////////////////////////////////////////
public interface IETPlatformScopeControl 
{
	public void refreshNode(IETPresentationElement node, boolean updateLabels);
		
	public void updateNode(IETPresentationElement node, String[] properties);
	
	public void addPlatformListChangeListener(Object listener);
	
    public void removePlatformListChangeListener(Object listener);	
		
	public EnumServerType[] getPlatforms(boolean refresh);
	
	public IETDatasourceScope[] getDatasources(); 		
	
	public IETPresentationElement[] getElementsbyType(IETPresentationElement parentElement, ETElementTypeEnum[] types);
	
	public IETPresentationElement[] getAllElements(IETPresentationElement parentElement);
	
	public void fireCheckedEvent(IETPresentationElement element, boolean state);
}
