/*
 * Implements DBPopulation for a platform whose subclass supplies two SQL queries, one listing the
 * objects of a type and one listing dependencies. populate and populateExisting both first
 * identify objects by wrapping the objects query in a filtering SELECT on the server's catalog
 * connection. read() then adds what the population type asks for: routine parameters from JDBC
 * DatabaseMetaData for ATTRIBUTES, or the objects that use each root for DEPENDENCIES. The
 * translator given to setTranslator decides which parameter lists are read. populate defers all of
 * this until executeCollection is called.
 */
package com.lanronia.dbobject.facilities.objectpopulation;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.util.EList;

import com.lanronia.dbconnection.ServerIdentifier;
import com.lanronia.dbconnection.datatypes.SqlTypes;
import com.lanronia.dbobject.core.ExecutableCollection;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.Filter;
import com.lanronia.dbobject.facilities.objectpopulation.framework.filters.FilterFactory;
import com.lanronia.dbobject.generic.Datatype;
import com.lanronia.dbobject.generic.Dependency;
import com.lanronia.dbobject.generic.EnumCreateFunctionType;
import com.lanronia.dbobject.generic.EnumObjectStatus;
import com.lanronia.dbobject.generic.EnumObjectType;
import com.lanronia.dbobject.generic.EnumParameterType;
import com.lanronia.dbobject.generic.EnumPopulationType;
import com.lanronia.dbobject.generic.FactoryObjectRoot;
import com.lanronia.dbobject.generic.Function;
import com.lanronia.dbobject.generic.GenericFactory;
import com.lanronia.dbobject.generic.ObjectIdentifier;
import com.lanronia.dbobject.generic.ObjectRoot;
import com.lanronia.dbobject.generic.ObjectRuntimeException;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.dbobject.generic.ParameterContainer;
import com.lanronia.dbobject.translator.Translator;
import com.lanronia.dbobject.translator.properties.EnumExtendedProcedureProperties;
import com.lanronia.dbobject.translator.properties.EnumFunctionProperties;
import com.lanronia.dbobject.translator.properties.EnumProcedureProperties;

/**
 * The population of a platform over the catalog connection of its server: the platform's catalog queries list the
 * objects and their dependents, the JDBC metadata gives the routine parameters.
 */
abstract class JDBCPopulation implements DBPopulation
{
	/** the identifier columns of the queries, in the order of ObjectIdentifier's catalog, schema, name, specific */
	private static final String[] COLUMNS = { "cat", "sch", "name", "spec" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private final ServerIdentifier server;
	/**
	 * The object type used when a filter's pattern names none.
	 */
	private final EnumObjectType type;
	/**
	 * Null until setTranslator is called; while null, isRequested answers false, so no parameters
	 * are read.
	 */
	private Translator translator;

	protected JDBCPopulation(ServerIdentifier server, EnumObjectType type)
	{
		this.server = server;
		this.type = type;
	}

	/**
	 * @return a query of the objects of the type with the columns cat, sch, name, spec (the parts of their identifiers,
	 *         null where the platform has none), tab (1 for a function that returns a table) and, where the platform
	 *         keeps one, stat (the status, VALID or INVALID); null when the platform has no such objects
	 */
	protected abstract String getObjectsQuery(EnumObjectType objectType);

	/**
	 * @return a query of the dependencies with the columns cat, sch, name of the object, and dtype (EnumObjectType id),
	 *         dcat, dsch, dname of the object that depends on it
	 */
	protected abstract String getDependentsQuery();

	public void setTranslator(Translator translator)
	{
		this.translator = translator;
	}

	/**
	 * The returned collection runs the queries only when executeCollection is called. It
	 * concatenates the roots of every filter in filter order without merging, so an object matched
	 * by two filters appears as two separate roots.
	 */
	public ExecutableCollection populate(final Collection filters, final EnumPopulationType populationType)
	{
		return new ExecutableCollection()
		{
			public Collection executeCollection()
			{
				List<ObjectRoot> roots = new ArrayList<ObjectRoot>();
				for (Object filter : filters)
					roots.addAll(identify((Filter) filter));
				read(roots, populationType);
				return roots;
			}
		};
	}

	public void populateExisting(Collection existing, EnumPopulationType populationType)
	{
		for (Object o : existing)
		{
			ObjectRoot root = (ObjectRoot) o;
			// Each root is looked up by its own identifier. A missing one throws and stops the
			// loop, which leaves earlier roots with updated identifiers but nothing read.
			List<ObjectRoot> found = identify(FilterFactory.create(root.getObjectIdentifier()));
			if (found.isEmpty())
				throw new ObjectNotFoundRuntimeException(root.getObjectIdentifier().getUniqueName(true));
			// With several matches, such as overloads when the identifier has no specific name,
			// the first row in cat, sch, name, spec order wins. Its identifier replaces the
			// root's, and for a function so does its create function type.
			root.setObjectIdentifier(found.get(0).getObjectIdentifier());
			if (root instanceof Function)
				((Function) root).setCreateFunctionType(((Function) found.get(0)).getCreateFunctionType());
		}
		read(existing, populationType);
	}

	private List<ObjectRoot> identify(Filter filter)
	{
		ObjectIdentifier pattern = filter.getPattern();
		// A pattern's own type overrides the constructor's; for example, a SCHEMA pattern on a
		// TABLE population queries schemas.
		EnumObjectType objectType = pattern.getType() != null ? pattern.getType() : type;
		List<ObjectRoot> roots = new ArrayList<ObjectRoot>();
		String sql = getObjectsQuery(objectType);
		if (sql == null)
			return roots;
		String[] values = { pattern.getCatalog(), pattern.getSchema(), pattern.getName(), pattern.getSpecific() };
		// LIKE filters compare with LIKE and the others with equality. Rows are widened to 6, so
		// row[5] (stat) is null when the platform query has no status column.
		for (Object[] row : query(sql, values, filter.getFilterType() == Filter.EnumFilterType.LIKE, "1, 2, 3, 4", 6)) //$NON-NLS-1$
		{
			ObjectIdentifier id = GenericFactory.eINSTANCE.createObjectIdentifier((String) row[2], (String) row[1],
					(String) row[0], (String) row[3]);
			id.setType(objectType);
			ObjectRoot root = FactoryObjectRoot.create(id);
			// row[4] is the tab column, where 1 marks a function that returns a table.
			if (root instanceof Function && ((Number) row[4]).intValue() == 1)
				((Function) root).setCreateFunctionType(EnumCreateFunctionType.TABLE);
			// Only the text INVALID changes the status; a VALID or null stat leaves the root as
			// created.
			if ("INVALID".equals(row[5])) //$NON-NLS-1$
				root.setObjectStatus(EnumObjectStatus.INVALID);
			roots.add(root);
		}
		return roots;
	}

	private void read(Collection roots, EnumPopulationType populationType)
	{
		// Parameters are read when the translator requests them under the procedure, function or
		// extended procedure properties. Return parameters are read only under
		// ReturnParameterList, and only for Function roots.
		boolean parameters = isRequested(EnumProcedureProperties.Parameters) || isRequested(EnumFunctionProperties.Parameters)
				|| isRequested(EnumExtendedProcedureProperties.Parameters);
		boolean returns = isRequested(EnumFunctionProperties.ReturnParameterList);
		for (Object o : roots)
		{
			ObjectRoot root = (ObjectRoot) o;
			// Any population type other than ATTRIBUTES or DEPENDENCIES leaves the roots as
			// identified.
			if (populationType == EnumPopulationType.ATTRIBUTES && root instanceof ParameterContainer
					&& (parameters || returns))
				readParameters(root, parameters, returns && root instanceof Function);
			if (populationType == EnumPopulationType.DEPENDENCIES)
				readDependents(root);
		}
	}

	private boolean isRequested(Object property)
	{
		return translator != null && translator.isRequestedProperty(property);
	}

	private void readParameters(ObjectRoot root, boolean parameters, boolean returns)
	{
		ObjectIdentifier id = root.getObjectIdentifier();
		EList<Parameter> params = ((ParameterContainer) root).getParameters();
		EList<Parameter> returnList = returns ? ((Function) root).getReturnParameterList() : null;
		// Clearing first makes a repeated read replace the lists instead of appending; the return
		// list is cleared only when it will be refilled.
		params.clear();
		if (returnList != null)
			returnList.clear();
		try
		{
			DatabaseMetaData md = server.getConnection().getConnection().getMetaData();
			// getProcedureColumns treats catalog, schema and name as patterns, so the loop skips
			// rows of other routines whose names match the pattern, and overloads with another
			// specific name.
			ResultSet rs = md.getProcedureColumns(id.getCatalog(), id.getSchema(), id.getName(), "%"); //$NON-NLS-1$
			try
			{
				while (rs.next())
				{
					if (!id.getName().equals(rs.getString("PROCEDURE_NAME")) //$NON-NLS-1$
							|| id.getSpecific() != null && !id.getSpecific().equals(rs.getString("SPECIFIC_NAME"))) //$NON-NLS-1$
						continue;
					int mode = rs.getInt("COLUMN_TYPE"); //$NON-NLS-1$
					// Return-value and result columns go to the return list. Every other mode is a
					// parameter, with in and unknown modes becoming INPUT.
					boolean isReturn = mode == DatabaseMetaData.procedureColumnReturn
							|| mode == DatabaseMetaData.procedureColumnResult;
					// Skips return rows when no return list was requested, and ordinary parameters
					// when parameters were not requested.
					if (isReturn ? returnList == null : !parameters)
						continue;
					Parameter p = new Parameter();
					p.setName(rs.getString("COLUMN_NAME")); //$NON-NLS-1$
					p.setParameterType(isReturn ? EnumParameterType.RETURN
							: mode == DatabaseMetaData.procedureColumnInOut ? EnumParameterType.INPUT_OUTPUT
									: mode == DatabaseMetaData.procedureColumnOut ? EnumParameterType.OUTPUT
											: EnumParameterType.INPUT);
					p.setDatatype(datatype(rs));
					p.setParent(id);
					(isReturn ? returnList : params).add(p);
				}
			}
			finally
			{
				rs.close();
			}
		}
		catch (SQLException e)
		{
			throw new ObjectRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Adds length only for character and binary types, and precision and scale only for NUMERIC
	 * and DECIMAL; all other types keep neither.
	 */
	private static Datatype datatype(ResultSet rs) throws SQLException
	{
		Datatype datatype = new Datatype(rs.getString("TYPE_NAME"), Integer.valueOf(rs.getInt("DATA_TYPE"))); //$NON-NLS-1$ //$NON-NLS-2$
		switch (datatype.getBaseType_())
		{
			case SqlTypes.CHAR:
			case SqlTypes.VARCHAR:
			case SqlTypes.BINARY:
			case SqlTypes.VARBINARY:
				datatype.setLength(integer(rs, "LENGTH")); //$NON-NLS-1$
				break;
			case SqlTypes.NUMERIC:
			case SqlTypes.DECIMAL:
				datatype.setPrecision(integer(rs, "PRECISION")); //$NON-NLS-1$
				datatype.setScale(integer(rs, "SCALE")); //$NON-NLS-1$
				break;
			default:
				break;
		}
		return datatype;
	}

	private static Integer integer(ResultSet rs, String column) throws SQLException
	{
		// getInt gives 0 for SQL NULL, so wasNull separates a real 0 from a missing value.
		int value = rs.getInt(column);
		return rs.wasNull() ? null : Integer.valueOf(value);
	}

	private void readDependents(ObjectRoot root)
	{
		// Clearing makes the read replace earlier dependents.
		root.getUsedBy().clear();
		ObjectIdentifier id = root.getObjectIdentifier();
		String[] values = { id.getCatalog(), id.getSchema(), id.getName() };
		// Only cat, sch and name filter, always by equality, and null or empty parts match any.
		// Rows are ordered by dtype, dcat, dsch and dname.
		for (Object[] row : query(getDependentsQuery(), values, false, "4, 5, 6, 7", 7)) //$NON-NLS-1$
		{
			// The row holds cat, sch, name, dtype, dcat, dsch and dname. The dependent's name is
			// row[6], its schema row[5], its catalog row[4], and its specific name is its name.
			ObjectIdentifier dependent = GenericFactory.eINSTANCE.createObjectIdentifier((String) row[6], (String) row[5],
					(String) row[4], (String) row[6]);
			dependent.setType(EnumObjectType.get(((Number) row[3]).intValue()));
			root.getUsedBy().add(new Dependency(FactoryObjectRoot.create(dependent)));
		}
	}

	/**
	 * @param values the values of the identifier columns, in the order of COLUMNS; null or empty ones match any
	 * @return the rows of the query whose identifier columns match the values, each the first width columns (null
	 *         past the query's columns)
	 */
	private List<Object[]> query(String sql, String[] values, boolean like, String orderBy, int width)
	{
		// The platform query becomes subquery x so its aliases can be filtered, and 1 = 1 lets
		// every condition start with AND. For example, values {null, "public", "t%", null} with
		// like give WHERE 1 = 1 AND x.sch LIKE ? AND x.name LIKE ?, with args public and t%.
		StringBuilder select = new StringBuilder("SELECT * FROM (").append(sql).append(") x WHERE 1 = 1"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] != null && values[i].length() > 0)
			{
				select.append(" AND x.").append(COLUMNS[i]).append(like ? " LIKE ?" : " = ?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				args.add(values[i]);
			}
		}
		select.append(" ORDER BY ").append(orderBy); //$NON-NLS-1$
		List<Object[]> rows = new ArrayList<Object[]>();
		try
		{
			// Only the statement is closed here; the server's catalog connection stays open for
			// later calls.
			PreparedStatement ps = server.getConnection().getConnection().prepareStatement(select.toString());
			try
			{
				for (int i = 0; i < args.size(); i++)
					ps.setString(i + 1, args.get(i));
				ResultSet rs = ps.executeQuery();
				// Copies at most width columns; with fewer query columns the rest stay null, so 5
				// columns with width 6 leave row[5] null.
				int n = Math.min(width, rs.getMetaData().getColumnCount());
				while (rs.next())
				{
					Object[] row = new Object[width];
					for (int i = 0; i < n; i++)
						row[i] = rs.getObject(i + 1);
					rows.add(row);
				}
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			// SQL errors, including those from preparing or binding, become an unchecked
			// ObjectRuntimeException.
			throw new ObjectRuntimeException(e.getMessage(), e);
		}
		return rows;
	}
}
