package com.lanronia.talon.ui.views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbobject.facilities.objectpopulation.PopulationManager;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.FilterFactory;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.GenericFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.tree.IETTreeNode;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETModelElement;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.core.support.IETModelElement;

/**
 * A node of the Datasource Explorer below a datasource: a schema or database (its data the ObjectRoot), a folder of the
 * objects of one type in it or, for Oracle's tablespaces, on the server (element type DEFAULT, its data the
 * EnumObjectType), or an object (its data the ObjectRoot). Oracle schemas hold procedures, functions and packages,
 * DB2 schemas procedures and functions.
 * The children are read when first asked for and kept until {@link #refresh()}.
 */
public class ETExplorerTreeNode implements IETTreeNode
{
	private static final EnumObjectType[] FOLDERS = { EnumObjectType.TABLE, EnumObjectType.VIEW, EnumObjectType.PROCEDURE,
			EnumObjectType.FUNCTION };
	private static final EnumObjectType[] ORACLE_FOLDERS = { EnumObjectType.PROCEDURE, EnumObjectType.FUNCTION,
			EnumObjectType.PACKAGE };
	private static final EnumObjectType[] DB2_FOLDERS = { EnumObjectType.PROCEDURE, EnumObjectType.FUNCTION };

	private final Object parent;
	private final String datasourceID;
	private final IETModelElement modelElement;
	private final String label;
	private Object[] children;

	public ETExplorerTreeNode(Object parent, String datasourceID, IETModelElement modelElement, String label)
	{
		this.parent = parent;
		this.datasourceID = datasourceID;
		this.modelElement = modelElement;
		this.label = label;
	}

	/**
	 * @return the node of a schema or database, or of an object
	 */
	public static ETExplorerTreeNode create(Object parent, String datasourceID, ObjectRoot root)
	{
		ObjectIdentifier id = root.getObjectIdentifier();
		ETModelElement element = new ETModelElement(ETElementTypeEnum.getEnum(id.getType().getType()), root);
		if (id.getType() == EnumObjectType.PROCEDURE || id.getType() == EnumObjectType.FUNCTION)
			return new ETRoutineTreeNode(parent, datasourceID, element, id.getName());
		return new ETExplorerTreeNode(parent, datasourceID, element, id.getName());
	}

	public String getDatasourceID()
	{
		return datasourceID;
	}

	public IETModelElement getModelElement()
	{
		return modelElement;
	}

	public IETContentProvider getContentProvider()
	{
		return ETConfigurationManager.getContentProviderforDatasource(datasourceID);
	}

	public Object getParent()
	{
		return parent;
	}

	public boolean hasChildren()
	{
		ETElementTypeEnum type = modelElement.getElementType();
		return type == ETElementTypeEnum.SCHEMA || type == ETElementTypeEnum.DATABASE || type == ETElementTypeEnum.DEFAULT;
	}

	/**
	 * @return the folders of a schema or database, the objects of a folder (read through the population)
	 */
	public synchronized Object[] getChildren()
	{
		if (children == null)
		{
			List<Object> nodes = new ArrayList<Object>();
			if (modelElement.getElementType() == ETElementTypeEnum.DEFAULT)
			{
				for (Object root : readObjects((EnumObjectType) modelElement.getData()))
					nodes.add(create(this, datasourceID, (ObjectRoot) root));
			}
			else if (hasChildren())
			{
				EnumServerType server = ((IETDBContentProvider) getContentProvider()).getNativeDatasource().getServerType();
				for (EnumObjectType type : server == EnumServerType.ORACLE ? ORACLE_FOLDERS
						: server == EnumServerType.DB2 ? DB2_FOLDERS : FOLDERS)
					nodes.add(new ETExplorerTreeNode(this, datasourceID, new ETModelElement(ETElementTypeEnum.DEFAULT, type),
							folderLabel(type)));
			}
			children = nodes.toArray();
		}
		return children;
	}

	private Collection readObjects(EnumObjectType type)
	{
		ObjectIdentifier pattern = GenericFactory.eINSTANCE.createObjectIdentifier(type);
		// a folder right below the datasource (Oracle's tablespaces) lists the server's objects
		ObjectIdentifier container = parent instanceof ETExplorerTreeNode
				? ((ObjectRoot) ((ETExplorerTreeNode) parent).getModelElement().getData()).getObjectIdentifier() : null;
		if (container != null && container.getType() == EnumObjectType.SCHEMA)
		{
			pattern.setCatalog(container.getCatalog());
			pattern.setSchema(container.getName());
		}
		else if (container != null)
			pattern.setCatalog(container.getName());
		IETDBContentProvider cp = (IETDBContentProvider) getContentProvider();
		return PopulationManager.getDBPopulation(cp.getNativeDatasource(), pattern)
				.populate(Collections.singletonList(FilterFactory.create(pattern)), EnumPopulationType.IDENTIFIERS)
				.executeCollection();
	}

	static String folderLabel(EnumObjectType type)
	{
		if (type == EnumObjectType.TABLE)
			return ETMessages.ETExplorerTreeNode_TABLE;
		if (type == EnumObjectType.VIEW)
			return ETMessages.ETExplorerTreeNode_VIEW;
		if (type == EnumObjectType.PROCEDURE)
			return ETMessages.ETExplorerTreeNode_PROCEDURE;
		if (type == EnumObjectType.PACKAGE)
			return ETMessages.ETExplorerTreeNode_PACKAGE;
		if (type == EnumObjectType.TABLESPACE)
			return ETMessages.ETExplorerTreeNode_TABLESPACE;
		return ETMessages.ETExplorerTreeNode_FUNCTION;
	}

	/**
	 * Forgets the children: they are read again when next asked for.
	 */
	public synchronized void refresh()
	{
		children = null;
	}

	/**
	 * Nodes are equal when they show the same object or folder at the same place, so that the tree keeps its expanded
	 * nodes on a refresh.
	 */
	public boolean equals(Object obj)
	{
		return obj instanceof ETExplorerTreeNode && key().equals(((ETExplorerTreeNode) obj).key())
				&& parent.equals(((ETExplorerTreeNode) obj).parent);
	}

	public int hashCode()
	{
		return Objects.hash(key(), parent);
	}

	private Object key()
	{
		Object data = modelElement.getData();
		return data instanceof ObjectRoot ? ((ObjectRoot) data).getObjectIdentifier() : data;
	}

	public String toString()
	{
		return label;
	}
}
