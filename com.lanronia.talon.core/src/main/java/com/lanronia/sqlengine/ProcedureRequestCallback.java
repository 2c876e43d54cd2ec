/*
 * Extends the request callback with a hook that receives a built statement string.
 */
package com.lanronia.sqlengine;

public interface ProcedureRequestCallback extends RequestCallback {
	void onStatementBuilt(String statement);
}
