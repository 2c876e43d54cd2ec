/*
 * Same flow as the DDL code action, but it fetches the "Privileges" action instead of "Extract".
 */
package com.lanronia.talon.ui.actions;

public class ETGenerateObjectPrivilegesDDLAction extends ETGenerateObjectDDLCodeAction {

	@Override
	protected String getThunderboltActionName() {
		return "Privileges";
	}
}
