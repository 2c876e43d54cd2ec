/*
 * Singleton marker object, reached only through getInstance, whose text form is "[DEFAULT]".
 */
package com.lanronia.sqlengine;

public final class DefaultIndicator {
    private DefaultIndicator () {};
    private static final DefaultIndicator INSTANCE = new DefaultIndicator();
    public static DefaultIndicator getInstance() {
        return INSTANCE;
    }
    @Override
    public String toString() {
        return "[DEFAULT]";
    }
}
