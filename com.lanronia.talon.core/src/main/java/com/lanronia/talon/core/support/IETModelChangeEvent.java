package com.lanronia.talon.core.support;

/**
 * A change of a content provider's model.
 */
public interface IETModelChangeEvent
{
}
