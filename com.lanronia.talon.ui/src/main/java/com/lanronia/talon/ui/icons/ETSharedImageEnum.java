/*
 * Gives each shared image a typed constant in two layers: an int code per image, then a ValuedEnum
 * instance built from a name string and one of those codes. Callers refer to an image through the
 * instance fields, or find one at run time by name or by code through the two getEnum methods.
 * Those methods return NOTFOUND rather than null when the base-class lookup yields nothing. The
 * remaining static methods pass through the base class's map, list and iterator, scoped to this
 * class.
 */
package com.lanronia.talon.ui.icons;

import com.lanronia.common.datasource.commons.support.ValuedEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Common enumerations as a replacement for using integers.
 */
public final class ETSharedImageEnum extends ValuedEnum
	{
	/**
	 * Fixed serialization identity for the class; changing the number makes instances serialized
	 * under the old one fail to read back with an InvalidClassException.
	 */
	private static final long serialVersionUID = -7129650521543709117L;

	/**
	 * Each code is a compile-time constant, so classes that use it copy the number into their own
	 * compiled code, and renumbering one means recompiling every user. Being constants, these ints
	 * can also serve as case labels in a switch, which the instance fields below cannot. The
	 * numbers need not be contiguous: 2 and 4 are skipped here, and gaps recur further down.
	 */
	public static final int CONNECT_DATASOURCE_VALUE        =      1;
	/**
	 * Every code declared in this class is distinct from every other, so a new code must take a
	 * number not already listed here, or getEnum(int) would face two instances carrying one
	 * number.
	 */
	public static final int DISCONNECT_DATASOURCE_VALUE     =      3;
	public static final int NEW_SQLEDITOR_VALUE             =      5;
	public static final int REFRESH_NODE_VALUE              =      6;
	public static final int REGISTER_DATASOURCE_VALUE       =      7;
	public static final int REMOVE_DATASOURCE_GROUP_VALUE   =      8;
	public static final int RENAME_DATASOURCE_GROUP_VALUE   =      9;
	/**
	 * The block from 1 to 10 ends here with 10; the data viewer codes continue from 11.
	 */
	public static final int UNREGISTER_DATASOURCE_VALUE     =     10;

	// ============================================================================
	// Data Viewer
	// Images
	public static final int CANCEL_VALUE             				=   11;
	/**
	 * CANCEL_ALL_VALUE (12) pairs with CANCEL_ALL_DISABLED_VALUE, which is 120 and declared much
	 * later, so an enabled code and its disabled code are not always adjacent numbers.
	 */
	public static final int CANCEL_ALL_VALUE               	=   12;
	public static final int  SHOW_OBJECT_OVERVIEW_VALUE 		=   13;
	/**
	 * Codes 14 and 16 are skipped, so the data viewer codes rise by two here rather than by one.
	 */
	public static final int  DROP_VALUE   		                =   15;
	public static final int  SAVE_VALUE   			 =	17;
	public static final int  SEND_MAIL_VALUE  = 19;
	/**
	 * PRINT_VALUE (18) is written after SEND_MAIL_VALUE (19); the order of these declarations has
	 * no effect on the values they hold.
	 */
	public static final int  PRINT_VALUE 		= 18;
	public static final int  EXTRACT_VALUE 			   = 20;
	/**
	 * From 23 to 30 the codes come in pairs, each enabled code followed by its _DISABLED code one
	 * higher: GOTO 23 and 24, PROPERTIES 25 and 26, COPY 27 and 28, FILTER 29 and 30.
	 */
	public static final int  GOTO_VALUE = 23;
	public static final int  GOTO_DISABLED_VALUE = 24;
	public static final int  PROPERTIES_VALUE = 25;
	public static final int  PROPERTIES_DISABLED_VALUE = 26;
	public static final int  COPY_VALUE = 27;
	public static final int  COPY_DISABLED_VALUE = 28;
	public static final int  FILTER_VALUE = 29;
	public static final int  FILTER_DISABLED_VALUE = 30;

	// Object Explorer
	public static final int	ALIAS_VALUE                     =  31;
	/**
	 * The object explorer codes run from 31 to 78 with no gap, one number per object kind, 48
	 * numbers in all.
	 */
	public static final int	CHECK_CONSTRAINT_VALUE          =  32;
	public static final int	CLUSTER_VALUE                   =  33;
	public static final int	CODE_VALUE                      =  34;
	public static final int	COLUMN_VALUE                    =  35;
	public static final int	COMMENT_VALUE                   =  36;
	public static final int	DATA_VALUE                      =  37;
	public static final int	DATABASE_VALUE                  =  38;
	public static final int	DATABASES_VALUE                 =  39;
	public static final int	DATABASE_LINK_VALUE             =  40;
	/**
	 * DATASOURCE_GROUP_VALUE (41) is a separate code from NEW_DATASOURCE_GROUP_VALUE (128) and
	 * from the rename and remove group codes 8 and 9; each has its own instance.
	 */
	public static final int	DATASOURCE_GROUP_VALUE          =  41;
	/**
	 * Connected (42) and not connected (43) are two separate codes, so showing connection state
	 * means choosing between two instances rather than changing one.
	 */
	public static final int	DATASOURCE_CONNECTED_VALUE      =  42;
	public static final int	DATASOURCE_NOT_CONNECTED_VALUE  =  43;
	public static final int	DEFAULT_VALUE                   =  44;
	public static final int	DIRECTORY_VALUE                 =  45;
	public static final int	FOREIGN_KEY_VALUE               =  46;
	public static final int	FUNCTION_VALUE                  =  47;
	public static final int	INDEX_VALUE                     =  48;
	public static final int	JAVA_CLASS_VALUE                =  49;
	public static final int	JAVA_RESOURCE_VALUE             =  50;
	public static final int	JAVA_SOURCE_VALUE               =  51;
	public static final int	JOB_VALUE                       =  52;
	public static final int	LIBRARY_VALUE                   =  53;
	public static final int	LOGIN_VALUE                     =  54;
	public static final int	MATERIALIZED_VIEW_VALUE         =  55;
	public static final int	MATERIALIZED_VIEW_LOG_VALUE     =  56;
	public static final int	PACKAGE_VALUE                   =  57;
	public static final int	PACKAGE_BODY_VALUE              =  58;
	public static final int	PARTITION_VALUE                 =  59;
	public static final int	PRIMARY_KEY_INDEX_VALUE         =  60;
	public static final int	PRIVILEGE_VALUE                 =  61;
	public static final int	PROCEDURE_VALUE                 =  62;
	public static final int	PROFILE_VALUE                   =  63;
	public static final int	ROLE_VALUE                      =  64;
	public static final int	ROLLBACK_SEGMENT_VALUE          =  65;
	public static final int	RULE_VALUE                      =  66;
	public static final int	SEQUENCE_VALUE                  =  67;
	public static final int	STORED_OUTLINE_VALUE            =  68;
	public static final int	SYNONYM_VALUE                   =  69;
	public static final int	TABLE_VALUE                     =  70;
	public static final int	TABLE_SPACE_VALUE               =  71;
	public static final int	TRIGGER_VALUE                   =  72;
	public static final int	TYPE_VALUE                      =  73;
	public static final int	TYPE_BODY_VALUE                 =  74;
	public static final int	UNIQUE_KEY_INDEX_VALUE          =  75;
	public static final int	USER_VALUE                      =  76;
	public static final int	USER_DEFINED_DATATYPE_VALUE     =  77;
	public static final int	VIEW_VALUE                      =  78;
    /**
     * Codes 79 and 80 extend the explorer run with an enabled and disabled pair, following the
     * same pattern as 23 to 30.
     */
    public static final int DOWNARRAY_TOOLBAR_VALUE         =  79;
    public static final int DOWNARRAY_TOOLBAR_DISABLED_VALUE=  80;
	/** green spot is used for on line indicator */
	public static final int	GREEN_SPOT_VALUE                =  81;
	/**
	 * Code 82 is skipped between GREEN_SPOT_VALUE (81) and CONTROL_FILE_VALUE (83).
	 */
	public static final int	CONTROL_FILE_VALUE              =  83;
	public static final int	SCHEMA_VALUE                    =  84;

	/**
	 * NEW_SQL_FILE_VALUE stands alone at 93; 85 to 92, 94 and 95 are not assigned in this class.
	 */
	public static final int					NEW_SQL_FILE_VALUE					=93;
		
	/**
	 * Codes 96 to 107 run without a gap.
	 */
	public static final int MASTER_KEY_VALUE                = 96;
	public static final int	SYMMETRIC_KEY_VALUE             = 97;
	public static final int ASSEMBLY_VALUE                  = 98;
	public static final int	ASYMMETRIC_KEY_VALUE            = 99;
	public static final int ALTER_VALUE                     =100;
	public static final int BUSY_VALUE                      =101;
	public static final int CERTIFICATE_VALUE               =102;
	public static final int	EXTENDED_PROCEDURE_VALUE        =103;
	public static final int INSERT_VALUE                    =104;
	public static final int INVALID_VALUE                   =105;
	public static final int	JAVA_VALUE                      =106;
	public static final int	SQL_EDITOR_VALUE                =107;
    /**
     * Codes 108 to 110 are skipped; from 111 the run is unbroken up to 128.
     */
    public static final int PARAMETER_VALUE                 =111;
	public static final int SELECT_VALUE                    =112;
	public static final int DELETE_VALUE                    =113;
    public static final int LARGE_SCRIPT_VALUE              =114;
    public static final int GENERAL_SQL_VALUE               =115;
    public static final int UNKNOWN_FILE_VALUE              =116;
    public static final int CONNECTION_VALUE                =117;
    public static final int DML_SCRIPT_VALUE                =118;
    public static final int UPDATE_VALUE                    =119;
    public static final int CANCEL_ALL_DISABLED_VALUE       =120;
    /**
     * YELLOW_SPOT_VALUE (121) is a code of its own, with no numeric link to GREEN_SPOT_VALUE (81).
     */
    public static final int YELLOW_SPOT_VALUE               =121;
    /**
     * Each _LARGE code is a number of its own rather than an offset from another code, so there is
     * no arithmetic path from, say, DATASOURCE_GROUP_VALUE (41) to DATASOURCE_LARGE_VALUE (122).
     */
    public static final int DATASOURCE_LARGE_VALUE          =122;
    public static final int DATASOURCE_IMPORT_LARGE_VALUE   =123;
    public static final int DATASOURCE_DISCOVER_LARGE_VALUE =124;
    public static final int SQL_PROJECT_LARGE_VALUE         =125;
	/** Data Model Object warning indicator */
	public static final int DESC_OVR_WARNING_VALUE   		=126;
	/** Data Model Object error indicator */
	public static final int DESC_OVR_ERROR_VALUE   			=127;
	/**
	 * After 128 the codes jump to 134, 135 and then 140; 129 to 133 and 136 to 139 are not
	 * assigned in this class.
	 */
	public static final int NEW_DATASOURCE_GROUP_VALUE      = 128;
	public static final int UNTITLED_FILE_VALUE             = 134;
	public static final int PROJECT_VALUE                   = 135;	
	public static final int BLOCK_VALUE                     = 140;
	public static final int JDBC_LARGE_VALUE                = 141;
	public static final int DROP_OBJECT_LARGE_VALUE         = 142;
	public static final int COMPILE_OBJECT_LARGE_VALUE      = 143;
    /**
     * Codes 140 to 149 form an unbroken run.
     */
    public static final int OBJ_PARENT_VALUE                = 144;
    public static final int SQL_FILE_WIZARD_VALUE           = 145;
    public static final int SQL_SESSION_WIZARD_VALUE        = 146;
    public static final int JDBC_DRIVER_VALUE               = 147;
    public static final int JAR_LIB_OBJ_VALUE               = 148;
    public static final int OAR_FILE_VALUE                  = 149;


    /**
     * Codes 150 to 152 are skipped; from 153 the codes run unbroken up to 177.
     */
    public static final int LOGIN_WIZARD_VALUE              = 153;
    public static final int DATABASE_OBJECTS_VALUE          = 154;
    public static final int DATABASE_EXCEPTION_VALUE        = 155;
    public static final int ENCRYPTION_KEY_VALUE            = 156;

    public static final int USER_MESSAGE_VALUE              = 157;
    public static final int LINKED_SERVER_VALUE             = 158;
    public static final int REMOTE_SERVER_VALUE             = 159;
    public static final int BUFFER_POOL_VALUE               = 160;
    public static final int DUMP_DEVICE_VALUE               = 161;
    /**
     * The logical key codes (162 and 163) are separate from FOREIGN_KEY_VALUE (46) and
     * PRIMARY_KEY_INDEX_VALUE (60), so each has its own instance and its own lookup.
     */
    public static final int LOGICAL_FOREIGN_KEY_VALUE       = 162;
    public static final int LOGICAL_PRIMARY_KEY_INDEX_VALUE = 163;
    public static final int NODE_GROUP_VALUE                = 164;
    public static final int SEGMENT_VALUE                   = 165;
    public static final int SERVER_TRIGGER_VALUE            = 166;
    public static final int EVENT_MONITOR_VALUE             = 167;
    public static final int GROUP_VALUE                     = 168;
    public static final int MATERIALIZED_QUERY_TABLE_VALUE  = 169;
    public static final int DATABASE_DEVICE_VALUE           = 170;
    public static final int DATA_CACHE_VALUE                = 171;
    public static final int REDO_LOG_GROUP_VALUE            = 172;
    public static final int XMLSCHEMA_VALUE                 = 173;
    public static final int BLOBFILTER_VALUE                = 174;
    public static final int SHADOW_VALUE                    = 175;
    public static final int JOURNALARCHIVE_VALUE            = 176;
    
    /**
     * RESET_LAYOUT_VALUE (177) is the highest code declared; a new code would take 178 unless it
     * fills one of the gaps above.
     */
    public static final int RESET_LAYOUT_VALUE              = 177;
	

    /**
     * Each instance takes its number from a code constant above rather than from a literal, so
     * changing a code moves its instance with it. The name is a separate string argument and in
     * places differs from the field name.
     */
    public static final ETSharedImageEnum DROP              = new ETSharedImageEnum("DROP", DROP_VALUE);
	public static final ETSharedImageEnum INSERT            = new ETSharedImageEnum("INSERT", INSERT_VALUE);
	public static final ETSharedImageEnum OBJ_PARENT        = new ETSharedImageEnum("OBJ_PARENT", OBJ_PARENT_VALUE);
	public static final ETSharedImageEnum NEW_SQL_FILE      = new ETSharedImageEnum("NEW_SQL_FILE", NEW_SQL_FILE_VALUE);
	public static final ETSharedImageEnum SELECT            = new ETSharedImageEnum("SELECT", SELECT_VALUE);
	public static final ETSharedImageEnum DELETE            = new ETSharedImageEnum("DELETE", DELETE_VALUE);
	public static final ETSharedImageEnum UPDATE            = new ETSharedImageEnum("UPDATE", UPDATE_VALUE);
    public static final ETSharedImageEnum LARGE_SCRIPT      = new ETSharedImageEnum("LARGE_SCRIPT", LARGE_SCRIPT_VALUE);
	public static final ETSharedImageEnum GENERAL_SQL       = new ETSharedImageEnum("GENERAL_SQL", GENERAL_SQL_VALUE);
    public static final ETSharedImageEnum UNKNOWN_FILE      = new ETSharedImageEnum("UNKNOWN_FILE", UNKNOWN_FILE_VALUE);
    public static final ETSharedImageEnum CONNECTION        = new ETSharedImageEnum("CONNECTION", CONNECTION_VALUE);
	public static final ETSharedImageEnum ALTER             = new ETSharedImageEnum("ALTER"  ,ALTER_VALUE);
	public static final ETSharedImageEnum BUSY              = new ETSharedImageEnum("BUSY"  ,BUSY_VALUE);
	/**
	 * The name handed to the base class here is "SQL_BLOCK", not the field name BLOCK.
	 * getEnum(String) passes its argument straight to the base lookup, so a caller looking this
	 * image up by name must supply the name the base class keys on, not the Java field name.
	 */
	public static final ETSharedImageEnum BLOCK             = new ETSharedImageEnum("SQL_BLOCK",BLOCK_VALUE);
	
	public static final ETSharedImageEnum CANCEL            = new ETSharedImageEnum("CANCEL"  ,CANCEL_VALUE);
	public static final ETSharedImageEnum CANCEL_ALL        = new ETSharedImageEnum("CANCEL_ALL", CANCEL_ALL_VALUE);
	/**
	 * Built from code 120, the disabled partner of CANCEL_ALL at 12; the two instances share no
	 * number.
	 */
	public static final ETSharedImageEnum CANCEL_ALL_DISABLED = new ETSharedImageEnum("CANCEL_ALL_DISABLED", CANCEL_ALL_DISABLED_VALUE);
    public static final ETSharedImageEnum COMPILE_OBJECT_LARGE    = new ETSharedImageEnum("COMPILE_OBJECT_LARGE", COMPILE_OBJECT_LARGE_VALUE);
	public static final ETSharedImageEnum CONNECT_DATASOURCE      = new ETSharedImageEnum("CONNECT_DATASOURCE", CONNECT_DATASOURCE_VALUE);
	public static final ETSharedImageEnum CONTROL_FILE            = new ETSharedImageEnum("CONTROL_FILE", CONTROL_FILE_VALUE);
	public static final ETSharedImageEnum COPY                    = new ETSharedImageEnum("COPY", COPY_VALUE);
	public static final ETSharedImageEnum COPY_DISABLED           = new ETSharedImageEnum("COPY_DISABLED", COPY_DISABLED_VALUE);
	public static final ETSharedImageEnum DATASOURCE_CONNECTED    = new ETSharedImageEnum("DATASOURCE_CONNECTED", DATASOURCE_CONNECTED_VALUE);
	public static final ETSharedImageEnum DISCONNECT_DATASOURCE   = new ETSharedImageEnum("DISCONNECT_DATASOURCE", DISCONNECT_DATASOURCE_VALUE);	
	public static final ETSharedImageEnum DROP_OBJECT_LARGE    = new ETSharedImageEnum("DROP_OBJECT_LARGE", DROP_OBJECT_LARGE_VALUE);	
	public static final ETSharedImageEnum EXTENDED_PROCEDURE      = new ETSharedImageEnum("EXTENDED_PROCEDURE", EXTENDED_PROCEDURE_VALUE);
	public static final ETSharedImageEnum EXTRACT                 = new ETSharedImageEnum("EXTRACT", EXTRACT_VALUE);
	public static final ETSharedImageEnum FILTER                  = new ETSharedImageEnum("FILTER", FILTER_VALUE);
	public static final ETSharedImageEnum FILTER_DISABLED         = new ETSharedImageEnum("FILTER_DISABLED", FILTER_DISABLED_VALUE);
	public static final ETSharedImageEnum NEW_DATASOURCE_GROUP    = new ETSharedImageEnum("NEW_DATASOURCE_GROUP", NEW_DATASOURCE_GROUP_VALUE);
	public static final ETSharedImageEnum GOTO                    = new ETSharedImageEnum("GOTO", GOTO_VALUE);
	public static final ETSharedImageEnum GOTO_DISABLED           = new ETSharedImageEnum("GOTO_DISABLED", GOTO_DISABLED_VALUE);
	public static final ETSharedImageEnum INVALID                 = new ETSharedImageEnum("INVALID", INVALID_VALUE);
	public static final ETSharedImageEnum JAVA                    = new ETSharedImageEnum("JAVA", JAVA_VALUE);
	public static final ETSharedImageEnum JDBC_LARGE              = new ETSharedImageEnum("JDBC_LARGE", JDBC_LARGE_VALUE);
	public static final ETSharedImageEnum NEW_SQLEDITOR           = new ETSharedImageEnum("NEW_SQLEDITOR", NEW_SQLEDITOR_VALUE);
	public static final ETSharedImageEnum PARAMETER               = new ETSharedImageEnum("PARAMETER", PARAMETER_VALUE);	
	public static final ETSharedImageEnum PRINT                   = new ETSharedImageEnum("PRINT", PRINT_VALUE);
    public static final ETSharedImageEnum PROCEDURE               = new ETSharedImageEnum("PROCEDURE", PROCEDURE_VALUE);
	public static final ETSharedImageEnum PROPERTIES              = new ETSharedImageEnum("PROPERTIES", PROPERTIES_VALUE);
	public static final ETSharedImageEnum PROPERTIES_DISABLED     = new ETSharedImageEnum("PROPERTIES_DISABLED", PROPERTIES_DISABLED_VALUE);
	public static final ETSharedImageEnum REGISTER_DATASOURCE     = new ETSharedImageEnum("REGISTER_DATASOURCE", REGISTER_DATASOURCE_VALUE);
	public static final ETSharedImageEnum DATASOURCE_LARGE        = new ETSharedImageEnum("DATASOURCE_LARGE", DATASOURCE_LARGE_VALUE);
	public static final ETSharedImageEnum DATASOURCE_IMPORT_LARGE     = new ETSharedImageEnum("DATASOURCE_IMPORT_LARGE", DATASOURCE_IMPORT_LARGE_VALUE);
	public static final ETSharedImageEnum DATASOURCE_DISCOVER_LARGE      = new ETSharedImageEnum("DATASOURCE_DISCOVER_LARGE", DATASOURCE_DISCOVER_LARGE_VALUE);
	public static final ETSharedImageEnum SQL_PROJECT_LARGE       = new ETSharedImageEnum("SQL_PROJECT_LARGE", SQL_PROJECT_LARGE_VALUE);
    public static final ETSharedImageEnum SQL_SESSION_WIZARD  = new ETSharedImageEnum("SQL_SESSION_WIZARD", SQL_SESSION_WIZARD_VALUE);
    public static final ETSharedImageEnum LOGIN_WIZARD        = new ETSharedImageEnum("LOGIN_WIZARD", LOGIN_WIZARD_VALUE);
    public static final ETSharedImageEnum REMOVE_DATASOURCE_GROUP = new ETSharedImageEnum("REMOVE_DATASOURCE_GROUP", REMOVE_DATASOURCE_GROUP_VALUE);
    public static final ETSharedImageEnum RENAME_DATASOURCE_GROUP = new ETSharedImageEnum("RENAME_DATASOURCE_GROUP", RENAME_DATASOURCE_GROUP_VALUE);
	public static final ETSharedImageEnum SAVE                    = new ETSharedImageEnum("SAVE", SAVE_VALUE);
	public static final ETSharedImageEnum SEND_MAIL               = new ETSharedImageEnum("SEND_MAIL", SEND_MAIL_VALUE);
    public static final ETSharedImageEnum SEQUENCE                = new ETSharedImageEnum("SEQUENCE", SEQUENCE_VALUE);
	public static final ETSharedImageEnum SHOW_OBJECT_OVERVIEW    = new ETSharedImageEnum("SHOW_OBJECT_OVERVIEW", SHOW_OBJECT_OVERVIEW_VALUE);
	public static final ETSharedImageEnum SQL_EDITOR              = new ETSharedImageEnum("SQL_EDITOR", SQL_EDITOR_VALUE);
	public static final ETSharedImageEnum SQL_FILE_WIZARD         = new ETSharedImageEnum("SQL_FILE_WIZARD", SQL_FILE_WIZARD_VALUE);	
	public static final ETSharedImageEnum UNREGISTER_DATASOURCE   = new ETSharedImageEnum("UNREGISTER_DATASOURCE", UNREGISTER_DATASOURCE_VALUE);
    public static final ETSharedImageEnum GREEN_SPOT              = new ETSharedImageEnum("GREEN_SPOT",GREEN_SPOT_VALUE);
    public static final ETSharedImageEnum DOWNARRAY_TOOLBAR       = new ETSharedImageEnum("DOWNARRAY_TOOLBAR",DOWNARRAY_TOOLBAR_VALUE);
    public static final ETSharedImageEnum DOWNARRAY_TOOLBAR_DISABLED= new ETSharedImageEnum("DOWNARRAY_TOOLBAR_DISABLED",DOWNARRAY_TOOLBAR_DISABLED_VALUE);
	public static final ETSharedImageEnum DML_SCRIPT   = new ETSharedImageEnum("DML_SCRIPT",DML_SCRIPT_VALUE);
    public static final ETSharedImageEnum YELLOW_SPOT  = new ETSharedImageEnum("YELLOW_SPOT",YELLOW_SPOT_VALUE);
	/**
	 * Fallback that both getEnum methods return when the base lookup gives null. Its code is
	 * Integer.MAX_VALUE (2147483647), far above the highest image code, 177, so it cannot collide
	 * with any code declared here. Its name starts with an underscore, unlike every image name in
	 * this class.
	 */
	public static final ETSharedImageEnum NOTFOUND                = new ETSharedImageEnum("_NOT_FOUND", Integer.MAX_VALUE);
	/**
	 * Takes Integer.MAX_VALUE - 1 (2147483646), one below NOTFOUND. Nothing in this class chooses
	 * it as a fallback, so it reaches callers only where they name it or look up that exact code
	 * or name.
	 */
	public static final ETSharedImageEnum UNDEFINED               = new ETSharedImageEnum("_UNDEFINED", Integer.MAX_VALUE - 1);
	public static final ETSharedImageEnum PROJECT               = new ETSharedImageEnum("PROJECT", PROJECT_VALUE);	
	public static final ETSharedImageEnum DESC_OVR_WARNING        = new ETSharedImageEnum("DESC_OVR_WARNING",DESC_OVR_WARNING_VALUE);
	public static final ETSharedImageEnum DESC_OVR_ERROR          = new ETSharedImageEnum("DESC_OVR_ERROR",DESC_OVR_ERROR_VALUE);	
    public static final ETSharedImageEnum UNTITLED_FILE           = new ETSharedImageEnum("UNTITLED_FILE", UNTITLED_FILE_VALUE);
    public static final ETSharedImageEnum JAR_LIB_OBJ             = new ETSharedImageEnum("JAR_LIB_OBJ", JAR_LIB_OBJ_VALUE);
    public static final ETSharedImageEnum JDBC_DRIVER             = new ETSharedImageEnum("JDBC_DRIVER", JDBC_DRIVER_VALUE);
    public static final ETSharedImageEnum OAR_FILE                = new ETSharedImageEnum("OAR_FILE", OAR_FILE_VALUE);
    public static final ETSharedImageEnum DATASOURCE_NOT_CONNECTED= new ETSharedImageEnum("DATASOURCE_NOT_CONNECTED",DATASOURCE_NOT_CONNECTED_VALUE);
    
	//Object Explorer
    public static final ETSharedImageEnum ALIAS                   = new ETSharedImageEnum("ALIAS",ALIAS_VALUE);
    /**
     * From here the instances use the explorer codes 31 to 78 and the later explorer additions,
     * one instance per code.
     */
    public static final ETSharedImageEnum CHECK_CONSTRAINT        = new ETSharedImageEnum("CHECK_CONSTRAINT",CHECK_CONSTRAINT_VALUE);
	public static final ETSharedImageEnum FOREIGN_KEY             = new ETSharedImageEnum("FOREIGN_KEY", FOREIGN_KEY_VALUE);
    public static final ETSharedImageEnum FUNCTION                = new ETSharedImageEnum("FUNCTION", FUNCTION_VALUE);
	public static final ETSharedImageEnum INDEX                   = new ETSharedImageEnum("INDEX", INDEX_VALUE);
    public static final ETSharedImageEnum PACKAGE                 = new ETSharedImageEnum("PACKAGE", PACKAGE_VALUE);
	public static final ETSharedImageEnum PRIMARY_KEY_INDEX       = new ETSharedImageEnum("PRIMARY_KEY_INDEX", PRIMARY_KEY_INDEX_VALUE);
	public static final ETSharedImageEnum STRUCTURED_TYPE         = new ETSharedImageEnum("STRUCTURED_TYPE",REFRESH_NODE_VALUE);
    public static final ETSharedImageEnum TABLE                   = new ETSharedImageEnum("TABLE", TABLE_VALUE);	
    public static final ETSharedImageEnum TABLE_SPACE             = new ETSharedImageEnum("TABLE_SPACE", TABLE_SPACE_VALUE);
	public static final ETSharedImageEnum TRIGGER                 = new ETSharedImageEnum("TRIGGER", TRIGGER_VALUE);
	public static final ETSharedImageEnum UNIQUE_KEY_INDEX        = new ETSharedImageEnum("UNIQUE_KEY_INDEX", UNIQUE_KEY_INDEX_VALUE);
	public static final ETSharedImageEnum USER                    = new ETSharedImageEnum("USER", USER_VALUE);
    public static final ETSharedImageEnum USER_DEFINED_DATATYPE   = new ETSharedImageEnum("USER_DEFINED_DATATYPE", USER_DEFINED_DATATYPE_VALUE);
    public static final ETSharedImageEnum VIEW                    = new ETSharedImageEnum("VIEW", VIEW_VALUE);

	public static final ETSharedImageEnum CODE                    = new ETSharedImageEnum("CODE", CODE_VALUE);
	public static final ETSharedImageEnum PRIVILEGE               = new ETSharedImageEnum("PRIVILEGE", PRIVILEGE_VALUE);
	public static final ETSharedImageEnum COLUMN                  = new ETSharedImageEnum("COLUMN", COLUMN_VALUE);
	public static final ETSharedImageEnum COMMENT                 = new ETSharedImageEnum("COMMENT", COMMENT_VALUE);
	public static final ETSharedImageEnum DATA                    = new ETSharedImageEnum("DATA",DATA_VALUE);
    public static final ETSharedImageEnum SYNONYM                 = new ETSharedImageEnum("SYNONYM",SYNONYM_VALUE);
	public static final ETSharedImageEnum DATABASE                = new ETSharedImageEnum("DATABASE", DATABASE_VALUE);
    public static final ETSharedImageEnum CLUSTER                 = new ETSharedImageEnum("CLUSTER", CLUSTER_VALUE);
	public static final ETSharedImageEnum DATABASE_LINK           = new ETSharedImageEnum("DATABASE_LINK", DATABASE_LINK_VALUE);
	public static final ETSharedImageEnum DIRECTORY               = new ETSharedImageEnum("DIRECTORY",DIRECTORY_VALUE);	
	public static final ETSharedImageEnum JAVA_CLASS              = new ETSharedImageEnum("JAVA_CLASS",JAVA_CLASS_VALUE);	
    public static final ETSharedImageEnum JAVA_RESOURCE           = new ETSharedImageEnum("JAVA_RESOURCE",JAVA_RESOURCE_VALUE);
	public static final ETSharedImageEnum JAVA_SOURCE             = new ETSharedImageEnum("JAVA_SOURCE",JAVA_SOURCE_VALUE);	
	public static final ETSharedImageEnum LIBRARY                 = new ETSharedImageEnum("LIBRARY",LIBRARY_VALUE);
	public static final ETSharedImageEnum MATERIALIZED_VIEW       = new ETSharedImageEnum("MATERIALIZED_VIEW",MATERIALIZED_VIEW_VALUE);
	public static final ETSharedImageEnum MATERIALIZED_VIEW_LOG   = new ETSharedImageEnum("MATERIALIZED_VIEW_LOG",MATERIALIZED_VIEW_LOG_VALUE);
	public static final ETSharedImageEnum JOB                     = new ETSharedImageEnum("JOB",JOB_VALUE);	
	public static final ETSharedImageEnum STORED_OUTLINE          = new ETSharedImageEnum("STORED_OUTLINE",STORED_OUTLINE_VALUE);
    public static final ETSharedImageEnum PACKAGE_BODY            = new ETSharedImageEnum("PACKAGE_BODY",PACKAGE_BODY_VALUE);
    public static final ETSharedImageEnum PROFILE                 = new ETSharedImageEnum("PROFILE", PROFILE_VALUE);
	public static final ETSharedImageEnum ROLE                    = new ETSharedImageEnum("ROLE", ROLE_VALUE);
    public static final ETSharedImageEnum TYPE_BODY               = new ETSharedImageEnum("TYPE_BODY", TYPE_BODY_VALUE);
    public static final ETSharedImageEnum TYPE                    = new ETSharedImageEnum("TYPE",TYPE_VALUE);
    public static final ETSharedImageEnum ROLLBACK_SEGMENT        = new ETSharedImageEnum("ROLLBACK_SEGMENT",ROLLBACK_SEGMENT_VALUE);
	public static final ETSharedImageEnum LOGIN                   = new ETSharedImageEnum("LOGIN",LOGIN_VALUE);
    public static final ETSharedImageEnum DEFAULT                 = new ETSharedImageEnum("DEFAULT",DEFAULT_VALUE);
    public static final ETSharedImageEnum RULE                    = new ETSharedImageEnum("RULE", RULE_VALUE);
	public static final ETSharedImageEnum PARTITION               = new ETSharedImageEnum("PARTITION",PARTITION_VALUE);
	public static final ETSharedImageEnum ASSEMBLY                = new ETSharedImageEnum("ASSEMBLY",ASSEMBLY_VALUE);
	public static final ETSharedImageEnum ASYMMETRIC_KEY          = new ETSharedImageEnum("ASYMMETRIC_KEY",ASYMMETRIC_KEY_VALUE);
    public static final ETSharedImageEnum CERTIFICATE             = new ETSharedImageEnum("CERTIFICATE", CERTIFICATE_VALUE);
	public static final ETSharedImageEnum MASTER_KEY              = new ETSharedImageEnum("MASTER_KEY", MASTER_KEY_VALUE);
    public static final ETSharedImageEnum SCHEMA                  = new ETSharedImageEnum("SCHEMA",SCHEMA_VALUE);
    public static final ETSharedImageEnum SYMMETRIC_KEY           = new ETSharedImageEnum("SYMMETRIC_KEY",SYMMETRIC_KEY_VALUE);

	/**
	 * DATABASES (39) and DATABASE (38) are separate codes, each with its own instance.
	 */
	public static final ETSharedImageEnum DATABASES               = new ETSharedImageEnum("DATABASES", DATABASES_VALUE);
	public static final ETSharedImageEnum DATASOURCE_GROUP        = new ETSharedImageEnum("DATASOURCE_GROUP", DATASOURCE_GROUP_VALUE);
    public static final ETSharedImageEnum DATABASE_OBJECTS        = new ETSharedImageEnum("DATABASE_OBJECTS", DATABASE_OBJECTS_VALUE);
    public static final ETSharedImageEnum DATABASE_EXCEPTION      = new ETSharedImageEnum("DATABASE_EXCEPTION", DATABASE_EXCEPTION_VALUE);
    
    public static final ETSharedImageEnum ENCRYPTION_KEY          = new ETSharedImageEnum("ENCRYPTION_KEY", ENCRYPTION_KEY_VALUE);
    
    
    public static final ETSharedImageEnum BUFFER_POOL             = new ETSharedImageEnum("BUFFER_POOL", BUFFER_POOL_VALUE);
    
    public static final ETSharedImageEnum DUMP_DEVICE             = new ETSharedImageEnum("DUMP_DEVICE", DUMP_DEVICE_VALUE);
    
    public static final ETSharedImageEnum LOGICAL_FOREIGN_KEY = new ETSharedImageEnum("LOGICAL_FOREIGN_KEY", LOGICAL_FOREIGN_KEY_VALUE);
    /**
     * Uses code 163, separate from PRIMARY_KEY_INDEX at 60, so a lookup by either number yields a
     * different instance.
     */
    public static final ETSharedImageEnum LOGICAL_PRIMARY_KEY_INDEX = new ETSharedImageEnum("LOGICAL_PRIMARY_KEY_INDEX", LOGICAL_PRIMARY_KEY_INDEX_VALUE);

    /** data definition language object - LINKED SERVER */
    public static final ETSharedImageEnum LINKED_SERVER = new ETSharedImageEnum("LINKED_SERVER", LINKED_SERVER_VALUE);
    /** data definition language object - REMOTE SERVER */
    public static final ETSharedImageEnum REMOTE_SERVER = new ETSharedImageEnum("REMOTE_SERVER", REMOTE_SERVER_VALUE);
    
    public static final ETSharedImageEnum SEGMENT = new ETSharedImageEnum("SEGMENT", SEGMENT_VALUE);
    public static final ETSharedImageEnum SERVER_TRIGGER =  new ETSharedImageEnum("SERVER_TRIGGER", SERVER_TRIGGER_VALUE);
    public static final ETSharedImageEnum EVENT_MONITOR =  new ETSharedImageEnum("EVENT_MONITOR", EVENT_MONITOR_VALUE);
    
    public static final ETSharedImageEnum GROUP =  new ETSharedImageEnum("GROUP", GROUP_VALUE);
    
    public static final ETSharedImageEnum MATERIALIZED_QUERY_TABLE =  new ETSharedImageEnum("MATERIALIZED_QUERY_TABLE", MATERIALIZED_QUERY_TABLE_VALUE);
    
    public static final ETSharedImageEnum NODE_GROUP = new ETSharedImageEnum("NODE_GROUP", NODE_GROUP_VALUE);
    
    public static final ETSharedImageEnum DATABASE_DEVICE = new ETSharedImageEnum("DATABASE_DEVICE", DATABASE_DEVICE_VALUE);
    
    public static final ETSharedImageEnum DATA_CACHE= new ETSharedImageEnum("DATA_CACHE", DATA_CACHE_VALUE);
    
    public static final ETSharedImageEnum REDO_LOG_GROUP= new ETSharedImageEnum("REDO_LOG_GROUP", REDO_LOG_GROUP_VALUE);
    
    public static final ETSharedImageEnum XMLSCHEMA = new ETSharedImageEnum("XMLSCHEMA", XMLSCHEMA_VALUE);
    
    /**
     * The name string given here is "BLOB_FILTER", and JOURNALARCHIVE below gets
     * "JOURNAL_ARCHIVE". As with BLOCK, the underscored string, not the field name, is the name
     * handed to the base class.
     */
    public static final ETSharedImageEnum BLOBFILTER = new ETSharedImageEnum("BLOB_FILTER", BLOBFILTER_VALUE);
    
    public static final ETSharedImageEnum SHADOW = new ETSharedImageEnum("SHADOW", SHADOW_VALUE);
    
    public static final ETSharedImageEnum JOURNALARCHIVE = new ETSharedImageEnum("JOURNAL_ARCHIVE", JOURNALARCHIVE_VALUE);
    
    
    /**
     * Last instance declared; adding an image takes both a new code above and a new instance built
     * from that code, or the code alone has no instance here to look up.
     */
    public static final ETSharedImageEnum RESET_LAYOUT = new ETSharedImageEnum("RESET_LAYOUT", RESET_LAYOUT_VALUE);    
    
    
    /**
     * Constructor
     *
     * @param name
     */
    public ETSharedImageEnum(String name, int value)
    {
        // Passes the name and code to ValuedEnum unchanged. No check is made here for a repeated
        // name or code, so keeping them distinct is left to whoever adds an instance. Being
        // public, the constructor also lets code outside this class build further instances of
        // this type.
        super(name, value);
    }

    
    /**
     * Looks up by name through the base class, scoped to this class, and casts the result to this
     * type. The lookup runs once for the null test and again for the result, so a hit costs two
     * base calls. A string the base lookup does not match makes the first call yield null, and
     * NOTFOUND comes back instead, so callers compare against NOTFOUND rather than test for null.
     */
    public static ETSharedImageEnum getEnum(String imageName)
    {
        return (ETSharedImageEnum)(getEnum(ETSharedImageEnum.class, imageName)!=null? getEnum(ETSharedImageEnum.class, imageName) : NOTFOUND);
    }

    
    /**
     * Same pattern keyed on the int code: a hit costs two base calls, a miss yields NOTFOUND. For
     * example, code 2 is declared by no constant here and no instance is built with it, so if the
     * base lookup gives null for 2, the caller receives NOTFOUND with code 2147483647.
     */
    public static ETSharedImageEnum getEnum(int imageValue)
    {
        return (ETSharedImageEnum)(getEnum(ETSharedImageEnum.class, imageValue)!=null? getEnum(ETSharedImageEnum.class, imageValue) : NOTFOUND);
    }

    
    /**
     * Returns the base class's map for this class as a raw Map. Its key and value types are not
     * stated here, so callers must cast what they read. This method neither copies nor filters
     * what the base class returns.
     */
    public static Map getEnumMap()
    {
        return getEnumMap(ETSharedImageEnum.class);
    }

    
    /**
     * Returns the base class's list for this class as a raw List, so elements come back as Object
     * and need a cast to this type.
     */
    public static List getEnumList()
    {
        return getEnumList(ETSharedImageEnum.class);
    }

    
    /**
     * Returns the base class's iterator for this class; as with the list, it is raw, and each
     * element needs a cast to this type.
     */
    public static Iterator iterator()
    {
        return iterator(ETSharedImageEnum.class);
    }
}
