package com.lanronia.sqlengine;

import com.idera.sql.model.ifaces.ISQLFragment;

import java.util.List;

public interface SQLFragmentExecutionListener
{
    /**
     * Invoked when new SQL fragments are executed.
     * 
     * @param fragments  New SQL fragments executed.
     */
    public void fragmentsExecuted(List<ISQLFragment> fragments);
}
