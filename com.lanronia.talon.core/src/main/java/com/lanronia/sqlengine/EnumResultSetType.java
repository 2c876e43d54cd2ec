/*
 * Names the kinds of result set or storage area a DataContainer can hold, as six shared
 * EnumResultSetType instances, each with a numeric id and a display name. getEnum turns an id back
 * into its shared instance.
 */
package com.lanronia.sqlengine;

import com.lanronia.dbconnection.utils.EnumTypeBase;

/**
 * This class defines the various types of resultsets or storage areas
 * available in a DataContainer.
 *
 */

public final class EnumResultSetType extends EnumTypeBase {
    private static final long serialVersionUID = -8745591774142921074L;
    /**
     * These ids go to the base constructor and serve as case labels in getEnum, so each must stay
     * unique.
     */
    public static final int NORMAL_VALUE	= 1;
    public static final int MESSAGES_VALUE	= 2;
    public static final int COMPUTED_VALUE	= 3;
    public static final int PARAMETERS_VALUE = 4;
    public static final int WARNINGS_VALUE = 5;
    public static final int ERRORS_VALUE = 6;

    public static final EnumResultSetType NORMAL  = new EnumResultSetType( NORMAL_VALUE,  "Normal");
    public static final EnumResultSetType MESSAGES = new EnumResultSetType( MESSAGES_VALUE, "Messages");
    public static final EnumResultSetType COMPUTED = new EnumResultSetType( COMPUTED_VALUE, "Computed");
    public static final EnumResultSetType PARAMETERS = new EnumResultSetType( PARAMETERS_VALUE, "Parameters");
    public static final EnumResultSetType WARNINGS = new EnumResultSetType( WARNINGS_VALUE, "Warnings");
    public static final EnumResultSetType ERRORS = new EnumResultSetType( ERRORS_VALUE, "Errors");

    /**
     * The private constructor means only the six constants below exist.
     */
    private EnumResultSetType( int id, String name ) {
        super( id, name );
    }

    /**
     * Reverses the id assignment: for example, id 4 yields PARAMETERS, while an id outside 1 to 6,
     * such as 7, yields null.
     */
    protected EnumResultSetType getEnum( int id ) {

        switch( id ) {
        case NORMAL_VALUE:
            return NORMAL;
        case MESSAGES_VALUE:
            return MESSAGES;
        case COMPUTED_VALUE:
            return COMPUTED;
        case PARAMETERS_VALUE:
            return PARAMETERS;
        case WARNINGS_VALUE:
            return WARNINGS;
        case ERRORS_VALUE:
            return ERRORS;
        }
        return null;
    }

}
