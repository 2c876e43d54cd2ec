package com.lanronia.talon.ui.launcher;

import com.lanronia.dbobject.generic.Datatype;
import com.lanronia.dbobject.generic.Parameter;
import com.lanronia.talon.ui.widgets.IETUpdatable;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;


/**
 * Base class for both stand-alone parameter and procedure parameter entities
 * in order to get around trouble in inheritance for sort/columnadapters etc.
 *
 *
 */

public class ETParameterValueBase implements IETUpdatable
{ 	

	/**
	 * Platform line separator. StringTokenizer treats each of its characters as a delimiter, so on
	 * Windows both CR and LF split tokens.
	 */
	private static final String NEWLINE = System.getProperty("line.separator");


    /**  Indicates if a null parameter is to be executed */
    protected boolean fUseNull;

    /**  Indicates if a default parameter is to be executed */
    protected boolean fUseDefault;

    /**  Stores the actual parameter value that is to be used */
    protected String fValue;

    /**  Stores the parameter object that is being modified */
    protected Object fObject;

    /**  Temporary variable to store the previous parameter value (so that when setNull()/setDefault() is called,
	 *  the parameter value does not need to be retyped) */
    protected volatile String fOldValue;

    /**
	 * Constructor for ETParameterValueBase.
	 */
    public ETParameterValueBase()
    {
        init();
    }

    /**
	 * Constructor for ETParameterValueBase.
	 */
    public ETParameterValueBase(Parameter p)
    {
        this();

        setParameter(p);
    }

    /**
	 * Do any operations necessary for initialization
	 */
    protected void init()
    {
        fUseNull = false;
        fUseDefault = false;
        fValue = "";
        fObject = null;
        fOldValue = "";
    }

    /**
	 *  Access the name of the parameter.
	 */
    public String getName()
    {
        if (getParameter() == null)
            return "";
        return getParameter().getName();
    }

    /**
	 * Get the procedure parameter object.
	 */
    public Parameter getParameter()
    {
        // Throws ClassCastException if setObject stored something that is not a Parameter.
        return (Parameter)fObject;
    }

    /**
	 * Set the procedure parameter object.
	 */
    public void setParameter(Parameter p)
    {
        fObject = p;
    }

    /**
	 * Access the parameter's type
	 */
    public String getParameterTypeName()
    {
        if (getParameter() == null)
            return "";

        Datatype d = getParameter().getDatatype();
        if (d != null)
            return d.getName();
        else
            return "";
    }

    /**
	 * Set the underlying object.
	 */
    public void setObject(Object o)
    {
        fObject = o;
    }

    /**
	 * Set the parameter value to be null
	 */
    public void setNull(boolean b)
    {
        // fOldValue is captured only when leaving a plain value, so switching from null to default
        // keeps the text that was typed before.
        boolean cleared = fUseNull || fUseDefault;
        fUseNull = b;
        if (fUseNull)
        {
            if (!cleared)
                fOldValue = getValue();
            // This must run before setValue(null), because setDefault(false) restores fOldValue.
            // No recursion follows, since the false branch never calls the other setter.
            setDefault(false);
            setValue(null);
        }
        else
        {
            setValue(fOldValue);
        }
    }

    /**
	 * Set the parameter value to be default
	 */
    public void setDefault(boolean b)
    {
        boolean cleared = fUseNull || fUseDefault;
        fUseDefault = b;
        if (fUseDefault)
        {
            if (!cleared)
                fOldValue = getValue();
            setNull(false);
            setValue(null);
        }
        else
        {
            setValue(fOldValue);
        }

    }

    /**
	 * Set the parameter value
	 */
    public void setValue(String s)
    {
        // Null is stored as "", so getValue never returns null.
        fValue = s==null?"":s;
    }

    /**
	 * Are we using null?
	 */
    public boolean useNull()
    {
        return fUseNull;
    }

    /**
	 * Are we using default?
	 */
    public boolean useDefault()
    {
        return fUseDefault;
    }

    /**
	 * Get our value
	 */
    public String getValue()
    {
        return fValue;
    }

    /**
	 * Get our object
	 */
    public Object getObject()
    {
        return fObject;
    }

    /**
     * Save the values to a string, one per line.
     */
    public String toStringMemento()
    {
        // Just write the values in order
        StringBuffer buf = new StringBuffer();
        // Three lines: null flag, default flag, value. Example: "true", "false" and then an empty
        // value.
        buf.append(Boolean.toString(fUseNull));
        buf.append(NEWLINE);
        buf.append(Boolean.toString(fUseDefault));
        buf.append(NEWLINE);
        buf.append(fValue);
        return buf.toString();
    }

    /**
     * Populate from saved string
     * 
     */
    public void fromStringMemento(String sValue)
    {
        StringTokenizer st = new StringTokenizer(sValue, NEWLINE);
        try
        {
            // Any token other than "true", in any case, reads as false.
            fUseNull = Boolean.valueOf(st.nextToken()).booleanValue();
            fUseDefault = Boolean.valueOf(st.nextToken()).booleanValue();
            // An empty saved value produces no third token, so fValue keeps its previous text.
            // Only the first line of a multi-line value is read back.
            fValue = st.nextToken();
        }
        catch (NoSuchElementException nsee)
        {
            // missing trailing values keep their previous state
        }
    }

    /**
     * @see IETUpdatable#update(Object)
     */
    public void update(Object updateData) throws IllegalArgumentException
    {
        // updateData is expected to be a String containing the parameter value
        if (updateData instanceof String)
        {
            setValue(updateData.toString());
        }
        else
            throw new IllegalArgumentException(updateData.getClass().getName()+ETMessages.etParameterValueBase4);
    }
}
