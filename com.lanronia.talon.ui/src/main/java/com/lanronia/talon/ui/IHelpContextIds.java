package com.lanronia.talon.ui;

/**
 * Provide constant-based access to the seed values that correspond to the Talon
 * UI help contexts.
 */
public interface IHelpContextIds {

	public static final String PREFIX = "com.lanronia.talon.help."; //$NON-NLS-1$

	// Dialogs:
	public static final String DATASOURCE_GROUP_DIALOG = PREFIX + "datasource_group_dialog"; //$NON-NLS-1$
	public static final String DROP_TABLESPACE_DEPENDENCY_DIALOG = PREFIX + "drop_tablespace_dependency_dialog"; //$NON-NLS-1$

	// Preference pages
	public static final String GENERAL_PREFERENCES_PAGE = PREFIX + "general_preferences_page"; //$NON-NLS-1$
	public static final String SQL_ENGINE_PREFERENCES_PAGE = PREFIX + "sql_engine_preferences_page"; //$NON-NLS-1$

	// Wizard pages
	// Drop wizard
	public static final String DROP_WIZARD_PAGE_1 = PREFIX + "drop_wizard_page_1"; //$NON-NLS-1$
	public static final String DROP_WIZARD_PAGE_2 = PREFIX + "drop_wizard_page_2"; //$NON-NLS-1$
	// Compile wizard
	public static final String COMPILE_WIZARD_PAGE_1 = PREFIX + "compile_wizard_page_1"; //$NON-NLS-1$
	public static final String COMPILE_WIZARD_PAGE_2 = PREFIX + "compile_wizard_page_2"; //$NON-NLS-1$

	// Project info wizard page
	public static final String PROJECT_INFO_PAGE = PREFIX + "project_info_page"; //$NON-NLS-1$
	// SQL session options page
	public static final String SQL_SESSION_OPTIONS_PAGE = PREFIX + "sql_session_options_page"; //$NON-NLS-1$

	// SQL Engine wizard pages
	public static final String NEW_SQL_FILE_WIZARD_PAGE = PREFIX + "new_sql_file_wizard_page"; //$NON-NLS-1$
	public static final String NEW_PROJECT_WITH_FILE_WIZARD_PAGE = PREFIX + "new_project_with_file_wizard_page"; //$NON-NLS-1$
	public static final String NEW_PROJECT_WIZARD_PAGE = PREFIX + "new_project_wizard_page"; //$NON-NLS-1$

}
