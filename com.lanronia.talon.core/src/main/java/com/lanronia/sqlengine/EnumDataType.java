/*
 * Sorts database column types into eight value categories, each a single shared EnumDataType
 * instance with a numeric id and a display name. The static map built at class load turns SqlTypes
 * codes into a category through convert, which falls back to STRING for codes the map lacks.
 * scaleApplies separately reports whether a java.sql.Types code carries a decimal scale. getEnum
 * turns a numeric id back into its shared instance.
 */
package com.lanronia.sqlengine;

import com.lanronia.dbconnection.datatypes.SqlTypes;
import com.lanronia.dbconnection.utils.EnumTypeBase;

import java.sql.Types;
import java.util.HashMap;

/**
 * This class defines the data types in the various columns.
 *
 */
public final class EnumDataType extends EnumTypeBase {
    /**
     * These ids go to the base constructor and serve as switch case labels in getEnum, so each one
     * must stay distinct.
     */
    public static final int STRING_VALUE    = 1;
    public static final int LONG_VALUE      = 2;
    public static final int DOUBLE_VALUE    = 3;
    public static final int TIMESTAMP_VALUE = 4;
    public static final int BLOB_VALUE      = 5;
    public static final int NAMED_TYPE_VALUE= 6;
    public static final int DECIMAL_VALUE   = 7;
    public static final int FLOAT_VALUE     = 8;

    public static final EnumDataType STRING    = new EnumDataType( STRING_VALUE,    "String" );
    public static final EnumDataType LONG      = new EnumDataType( LONG_VALUE,      "Long" );
    public static final EnumDataType DOUBLE    = new EnumDataType( DOUBLE_VALUE,    "Double" );
    public static final EnumDataType TIMESTAMP = new EnumDataType( TIMESTAMP_VALUE, "Timestamp" );
    public static final EnumDataType BLOB      = new EnumDataType( BLOB_VALUE,      "Blob" );
    public static final EnumDataType NAMED_TYPE= new EnumDataType( NAMED_TYPE_VALUE,"Named Type" );
    public static final EnumDataType DECIMAL   = new EnumDataType( DECIMAL_VALUE,   "Decimal" );
    public static final EnumDataType FLOAT     = new EnumDataType( FLOAT_VALUE,     "Float");

    /**
     * The private constructor means every category is one of the eight constants declared here.
     */
    private EnumDataType( int id, String name ) {
        super( id, name );
    }

    /**
     * Reverses the id assignment: for example, id 7 yields DECIMAL, while any id outside 1 to 8
     * yields null rather than a default.
     */
    protected EnumDataType getEnum( int id ) {

        switch( id ) {
        case STRING_VALUE:
            return STRING;
        case LONG_VALUE:
            return LONG;
        case DOUBLE_VALUE:
            return DOUBLE;
        case TIMESTAMP_VALUE:
            return TIMESTAMP;
        case BLOB_VALUE:
            return BLOB;
        case NAMED_TYPE_VALUE:
            return NAMED_TYPE;
        case DECIMAL_VALUE:
            return DECIMAL;
        case FLOAT_VALUE:
            return FLOAT;
        }
        return null;
    }

    /**
     * Tests java.sql.Types codes rather than SqlTypes codes, so it does not depend on the
     * conversion map. For example, Types.NUMERIC gives true and Types.INTEGER gives false.
     */
    public static boolean scaleApplies(int sqlDataType) {
        switch (sqlDataType) {
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Raw HashMap from SqlTypes codes to categories, filled once in the static block and
     * afterwards only read by convert; because it is raw, convert must cast what it gets back.
     */
    private static final HashMap SQLTYPE_CONVERSION_MAP;
    /**
     * This block must stay after the constant declarations, because static initialisation runs in
     * textual order and an earlier block would store null values.
     */
    static
    {
        // generate the map
        SQLTYPE_CONVERSION_MAP = new HashMap();
        // Integer-like and boolean types all collapse into LONG.
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.BIT, LONG);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.TINYINT, LONG);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.SMALLINT, LONG);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.INTEGER, LONG);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.BOOLEAN, LONG);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.BIGINT, LONG);
        // REAL maps to FLOAT, but SQL FLOAT maps to DOUBLE, so the two similar names land in
        // different categories.
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.REAL, FLOAT);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.FLOAT, DOUBLE);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.DOUBLE, DOUBLE);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.NUMERIC,  DECIMAL);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.DECIMAL,  DECIMAL);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.DATE, TIMESTAMP);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.TIME, TIMESTAMP);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.TIMESTAMP, TIMESTAMP);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.TIMESTAMPNS, TIMESTAMP);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.TIMESTAMPTZ, TIMESTAMP);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.TIMESTAMPLTZ, TIMESTAMP);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.BLOB, BLOB);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.BINARY, BLOB);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.VARBINARY, BLOB);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.LONGVARBINARY, BLOB);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.BFILE, BLOB);
        // The large character types CLOB and LONGVARCHAR are grouped with the binary types under
        // BLOB, not STRING.
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.CLOB, BLOB);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.LONGVARCHAR, BLOB);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.CHAR, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.VARCHAR, STRING);
        // Structured, reference and other types with no direct value category are treated as
        // STRING.
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.STRUCT, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.ARRAY, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.REF, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.CURSOR, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.DATALINK, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.DISTINCT, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.JAVA_OBJECT, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.NULL, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.OPAQUE, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.INTERVALDS, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.INTERVALYM, STRING);
        SQLTYPE_CONVERSION_MAP.put(SqlTypes.OTHER, STRING);
    }

    /**
     * Example: SqlTypes.SMALLINT yields LONG and SqlTypes.DATE yields TIMESTAMP. A code missing
     * from the map returns STRING instead of null, and every stored value is an initialised
     * constant, so this method does not return null.
     */
    public static EnumDataType convert( int sqlType )
    {
        // lookup the map
        EnumDataType retVal = (EnumDataType)SQLTYPE_CONVERSION_MAP.get(new Integer(sqlType));

        // unmapped types fall back to STRING
        if( null != retVal )
        {
            return retVal;
        }
        else
        {
            return EnumDataType.STRING;
        }
    }
}
