package com.lanronia.dbobject.facilities.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * What an action did: success, its output (e.g. BufferedReaders over the extracted script), errors and exceptions.
 */
public class ActionResult
{
	private boolean success = true;
	private final List<Object> output = new ArrayList<Object>();
	private final List<String> errors = new ArrayList<String>();
	private final List<Exception> exceptions = new ArrayList<Exception>();
	private Iterator<String> errorIterator;
	private Iterator<Exception> exceptionIterator;

	public boolean getSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public Collection getOutput()
	{
		return output;
	}

	public Collection getErrors()
	{
		return errors;
	}

	public Collection getExceptions()
	{
		return exceptions;
	}

	/**
	 * Records a failure: the result is no longer a success.
	 */
	public void addError(String error, Exception exception)
	{
		success = false;
		errors.add(error);
		if (exception != null)
			exceptions.add(exception);
	}

	/**
	 * @return the next exception, null after the last
	 */
	public Exception getNextException()
	{
		if (exceptionIterator == null)
			exceptionIterator = exceptions.iterator();
		return exceptionIterator.hasNext() ? exceptionIterator.next() : null;
	}

	/**
	 * @return the next error text, null after the last
	 */
	public String getNextError()
	{
		if (errorIterator == null)
			errorIterator = errors.iterator();
		return errorIterator.hasNext() ? errorIterator.next() : null;
	}
}
