/*
 * A checked exception whose constructors pass any message and cause straight to Exception, so
 * callers must declare or catch it.
 */
package com.lanronia.talon.ui.preferences.support.persistence;

/**
 * Generic exception which can be thrown by readers and writers.
 * 
 *
 */
public class ReaderWriterException extends Exception {

	/**
	 * Fixed so serialized instances keep a stable class version.
	 */
	private static final long serialVersionUID = 1660448758054876350L;

	public ReaderWriterException() {
        super();
    }

    public ReaderWriterException(String message) {
        super(message);
    }

    public ReaderWriterException(Throwable cause) {
        super(cause);
    }

    public ReaderWriterException(String message, Throwable cause) {
        super(message, cause);
    }
}
