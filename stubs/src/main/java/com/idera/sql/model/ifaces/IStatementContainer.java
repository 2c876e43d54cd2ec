// Stand-in for the outside SQL model's statement container: a marker type used only as a type by the core's sqlengine.
package com.idera.sql.model.ifaces;

public interface IStatementContainer
{
}
