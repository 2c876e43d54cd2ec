package com.lanronia.talon.core.transaction;

import com.lanronia.sqlengine.ConnectionRequestCallback;

/**
 * Hands an SQL engine the connection of a transaction, instead of the engine's own.
 */
public interface IETTransactionHandler extends ConnectionRequestCallback
{
}
