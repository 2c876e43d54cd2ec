package com.lanronia.talon.ui.common;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.talon.core.model.IETPresentationElement;

///////////////////////////////////////////////////////////////////////////////
// class IETObjectTypeControl
// 
// This is a wrapper interface for all implementations of a tree viewer control
// that is supposed to provide information on the object types supported by the
// platform, so that appropriate controls and other UI elements can be populated
// with valid data.
// Clients of this interface shall use this method: getCheckedObjectTypes() to
// fetch the list of checked object types.
///////////////////////////////////////////////////////////////////////////////
public interface IETObjectTypeControl 
{	
	public ETElementTypeEnum[] getCheckedObjectTypes(EnumServerType type);
	public ETElementTypeEnum[] getCheckedObjectTypes();
	public IETPresentationElement[] getAllElements();
}
