package com.lanronia.talon.ui.widgets;

/**
 * Something that can be updated from a given object.
 */
public interface IETUpdatable 
{
    public void update(Object obj) throws IllegalArgumentException; 
}
