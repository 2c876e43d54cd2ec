/*
 * Decides, as an Eclipse property tester, whether a tree node's routine can be run or debugged.
 * test rejects nodes without a model element, table-returning functions and routines with LOB
 * parameters. It then asks isObjectTypeSupported with the node's server type. That overload
 * applies a DB2 SQL-language rule for the debug property before falling back to the type and
 * server check.
 */
package com.lanronia.talon.ui.launcher;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.generic.Datatype;
import com.lanronia.dbobject.generic.EnumCreateFunctionType;
import com.lanronia.dbobject.generic.EnumLanguageType;
import com.lanronia.dbobject.generic.Function;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.dbobject.generic.ParameterContainer;
import com.lanronia.dbobject.generic.Procedure;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.IETModelElement;

import java.util.Iterator;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IStartup;

/**
 * Checks if a procedure is launchable 
 */
public class NodeCallableTester extends PropertyTester implements IStartup{

	/**
	 * The property name is matched ignoring case; any other property gets only the type and server
	 * check.
	 */
	public static final String IS_NODE_DEBUGGABLE = "isNodeDebuggable";

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if( !(receiver instanceof IETTreeNode)){
			return false;
		}
		IETTreeNode node = (IETTreeNode)receiver;
		IETModelElement modelElement = node.getModelElement();
		if (modelElement == null) {
			return false;
		}
		// functions returning a table are not runnable
		if( 
				(   modelElement.getElementType() == ETElementTypeEnum.FUNCTION    
				 || modelElement.getElementType() == ETElementTypeEnum.PACKAGEFUNCTION	   
				) 
				&&
				( ((Function) modelElement.getData()).getCreateFunctionType() == EnumCreateFunctionType.INLINE_TABLEVALUED ||
				  ((Function) modelElement.getData()).getCreateFunctionType() == EnumCreateFunctionType.TABLE  
			    )
			){
				// The cast assumes that a function or package function element carries a Function
				// as its data; this cast sits outside the try below.
				return false;
		}
		// routines with LOB parameters are not runnable
		if( 
				(   modelElement.getElementType() == ETElementTypeEnum.FUNCTION    
						|| modelElement.getElementType() == ETElementTypeEnum.PACKAGEFUNCTION	   
						|| modelElement.getElementType() == ETElementTypeEnum.PROCEDURE
						|| modelElement.getElementType() == ETElementTypeEnum.PACKAGEPROCEDURE
				) && containsLobs( (ParameterContainer) modelElement.getData()) 
		) {
			// Reached when any parameter of a function or procedure, packaged or not, has a LOB
			// datatype.
			return false;
		}
		
		// Any exception while reaching the server type through the content provider, or during the
		// support check, makes the node not callable.
		try {
			return isObjectTypeSupported(property, modelElement, node.getContentProvider().getDatasource().getServerType());
		} catch (Exception e) {
			return false;
		}
		
	}


	/**
	 * Stops at the first LOB parameter; a null parameter list or a null LOB flag counts as no LOB.
	 */
	private boolean containsLobs(ParameterContainer parameterContainer) {
		if(parameterContainer.getParameters() != null) {
			for( Iterator<?> iter = parameterContainer.getParameters().iterator(); iter.hasNext();) {
				Parameter param = (Parameter)iter.next();
			
				Datatype paramType = param.getDatatype();
				if(Boolean.TRUE.equals(paramType.getIsLOB())) {
					return true;
				}
			}

			return false;
		} else {
			return false;
		}
	}



	static boolean isObjectTypeSupported(String property, IETModelElement modelElement, EnumServerType serverType) {
		
		ETElementTypeEnum objectType = modelElement.getElementType();
		// Only a plain PROCEDURE matches here, so a package procedure on DB2 skips the language
		// rule.
		boolean isProcedure = objectType.getValue() == ETElementTypeEnum.PROCEDURE.getValue();
		
		// only SQL procedures can be debugged on DB2
		if( IS_NODE_DEBUGGABLE.equalsIgnoreCase( property)) {
			if( ( serverType == EnumServerType.DB2) && isProcedure) {
				// For example, a DB2 procedure in a non-SQL language is never debuggable, whatever
				// the generic check says.
				return ((Procedure) modelElement.getData()).getLanguage_() == EnumLanguageType.SQL;
			}
		}
		return isObjectTypeSupported(objectType, serverType);
	}
	

	
	/**
	 * Functions are supported everywhere except DB2, OS390, Sybase, MySQL and JDBC, and procedures
	 * on every server. Any other element type gives false. For example, FUNCTION on MySQL gives
	 * false and PACKAGEPROCEDURE on MySQL gives true.
	 */
	static boolean isObjectTypeSupported(ETElementTypeEnum objectType, EnumServerType serverType) {
		boolean isFunction = objectType.getValue() == ETElementTypeEnum.FUNCTION.getValue() ||
							 objectType.getValue() == ETElementTypeEnum.PACKAGEFUNCTION.getValue();

		boolean isProcedure = objectType.getValue() == ETElementTypeEnum.PROCEDURE.getValue() || 
		   objectType.getValue() == ETElementTypeEnum.PACKAGEPROCEDURE.getValue(); 				 

		boolean isSupported = false;
		
		if( isFunction ) {
			switch( serverType.getValue()) {
			
				case EnumServerType.DB2_VALUE:
				case EnumServerType.OS390_VALUE:
				case EnumServerType.SYBASE_VALUE:
				case EnumServerType.MYSQL_VALUE:
				case EnumServerType.JDBC_VALUE:
					isSupported = false;
					break;
				default:
					isSupported = true;
					break;
			}
		}
		if( isProcedure) {
			isSupported = true;
		}
		
		return isSupported;
	}

	public void earlyStartup() {
	}
}
