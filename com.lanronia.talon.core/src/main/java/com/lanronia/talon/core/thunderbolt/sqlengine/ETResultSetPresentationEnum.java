package com.lanronia.talon.core.thunderbolt.sqlengine;

/**
 * The events of a result-set presentation.
 */
public enum ETResultSetPresentationEnum
{
	DRAW_START, DRAW_END
}
