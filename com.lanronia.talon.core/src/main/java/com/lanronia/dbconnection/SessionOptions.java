package com.lanronia.dbconnection;

/**
 * The session options of an SQL engine's connection; the engine over JDBC sets none.
 */
public class SessionOptions
{
}
