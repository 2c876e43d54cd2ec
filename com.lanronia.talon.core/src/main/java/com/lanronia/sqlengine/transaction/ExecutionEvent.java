/*
 * Read-only view of one execution outcome: its text and a success flag.
 */
package com.lanronia.sqlengine.transaction;

public interface ExecutionEvent {
    public String getText();

    public boolean getSuccess();
}
