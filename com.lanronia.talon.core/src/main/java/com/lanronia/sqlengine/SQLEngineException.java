/*
 * An SQLException that wraps a driver exception and adds where the error happened in a script:
 * batch number, line and position. Nearly every inherited accessor and printer is forwarded to the
 * wrapped exception, so the message, state, code, cause and stack trace are the driver's, not this
 * wrapper's. Line information is computed lazily: the first call to a line or position getter
 * turns the batch start line into an absolute line. It does this either by reflection on certain
 * driver classes or by scanning the message text, and after that first call the stored values are
 * returned as they are.
 */
package com.lanronia.sqlengine;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.dbconnection.ServerIdentifier;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.sql.SQLException;

public class SQLEngineException extends SQLException
{
    private static final long serialVersionUID = 7852869458486784755L;
    
    /**
     * Source of every forwarded value; each constructor stores it and none replace it later.
     */
    private SQLException baseException;
    private int batchNumber;
    /**
     * Holds the batch start line until parsing turns it into the absolute error line.
     */
    private long batchLine;
    private int batchLinePosition;
    /**
     * When false, the next call to a line or position getter runs parseLineInfo once.
     */
    private boolean parsed;
    private boolean isDDLError = false;
    private ServerIdentifier serverId;
    /**
     * Set when the driver reported the line itself, and also forced by isWrongErrorLineStart.
     */
    private boolean wrongErrorLineStart = false;
    private boolean isFileError = false;
    
    public SQLEngineException(SQLException baseException, 
                              int batchNumber, 
                              long batchLine,
                              int batchLinePosition,
                              ServerIdentifier serverId,
                              boolean alreadyParsed) {
        // No message is passed to super, because getMessage and toString are forwarded to
        // baseException anyway.
        super();
        this.baseException = baseException;
        this.batchNumber = batchNumber;
        this.batchLine = batchLine;
        this.batchLinePosition = batchLinePosition;
        this.parsed = alreadyParsed;
        this.serverId = serverId;
    }
    
    public SQLEngineException(SQLException baseException,
                              int batchNumber,
                              long batchLine,
                              int batchLinePosition,
                              ServerIdentifier serverId,
                              boolean alreadyParsed,
                              boolean isDDLError) {
        super();
        this.baseException = baseException;
        this.batchNumber = batchNumber;
        this.batchLine = batchLine;
        this.batchLinePosition = batchLinePosition;
        this.parsed = alreadyParsed;
        this.isDDLError = isDDLError;
        this.serverId = serverId;
    }
    
    /**
     * Leaves batch number, line, position and serverId at their defaults of 0 or null, with parsed
     * false.
     */
    public SQLEngineException(SQLException baseException, boolean isFileError) {
    	super();
    	this.baseException = baseException;
    	this.isFileError = isFileError;
    }
    
    public SQLException getDBMSException() { return baseException; }
    public int getBatchNumber() { return batchNumber; }
    
    public long getBatchLineNumber()
    {
        if (!parsed)
        {
            parseLineInfo();
        }
        return batchLine;
    }
    
    public int getBatchLinePosition()
    {
        if (!parsed)
        {
            parseLineInfo();
        }
        return batchLinePosition;
    }
    public int getErrorCode() { return baseException.getErrorCode(); }
    public SQLException getNextException() { return baseException.getNextException();  }
    public String getSQLState() { return baseException.getSQLState(); }
    public synchronized void setNextException(SQLException ex) { baseException.setNextException(ex); }
    public Throwable getCause() { return baseException.getCause(); }
    public String getLocalizedMessage() { return baseException.getLocalizedMessage(); }
    public String getMessage() { return baseException.getMessage(); }
    public StackTraceElement[] getStackTrace() { return baseException.getStackTrace(); }
    public synchronized Throwable initCause(Throwable cause) { return baseException.initCause(cause); }
    public void printStackTrace() { baseException.printStackTrace(); }
    public void printStackTrace(PrintStream s) { baseException.printStackTrace(s);} 
    public void printStackTrace(PrintWriter s) { baseException.printStackTrace(s); }
    public void setStackTrace(StackTraceElement[] stackTrace) { baseException.setStackTrace(stackTrace); }
    public String toString() { return baseException.toString(); }
 
    /**
     * Marks the work as done before trying it, so a failed attempt is not repeated and the values
     * stay as they were.
     */
    private void parseLineInfo()
    {
        parsed = true;
        // The three class names are matched by suffix on the runtime class, so no driver class has
        // to be on the classpath.
        if (baseException.getClass().getName().endsWith("SybSQLException") ||
            baseException.getClass().getName().endsWith("DB2Exception") ||
            baseException.getClass().getName().endsWith("ETSQLException"))
        {
            Method m;
            try
            {
                // getDeclaredMethod finds only methods declared on that exact class, not inherited
                // ones; any failure, including a non-public method, falls into the catch below.
                m = baseException.getClass().getDeclaredMethod("getLineNumber");
                Object r = m.invoke(baseException);
                if (r instanceof Integer)
                {
                    int errorLine = ((Integer)r).intValue();
                    if (errorLine > 0)
                    {
                        // Reported lines start at 1 within the batch, hence the -1; a value of 0
                        // or less leaves the start line unchanged but still sets the flag below.
                        batchLine += errorLine-1;
                    }
                    wrongErrorLineStart = true;
                }
            }
            catch (Exception ex)
            {
                // Ignore exception: line information stays as it is
            }
        }
        else
        {
            parseLineInfoFromMessage();
        }
         
    }   
    private void parseLineInfoFromMessage()
	{
		// The message comes from the wrapped exception; null is treated as empty, and lower-casing
		// lets "Line" and "POSITION" match too.
		String messageText = this.getMessage();
		messageText = messageText == null ? "" : messageText.toLowerCase();
		
		int index = 0;
		// Try to parse 'line xxx' if present:
		while((index = messageText.indexOf("line ", index)) >= 0) {
			// Skips a match glued to a preceding letter, e.g. "baseline 5", and searches again one
			// character later.
			if (index > 0 && Character.isLetter(messageText.charAt(index - 1))) {
				// Probably, found part of a word without spaces
				index++;
				continue;
			}
			// index ends just past the digits, so the position search below continues from there;
			// if no "line " was found, index is -1, which indexOf treats as 0.
			index += 5;
			StringBuffer buf = new StringBuffer();
			while (index < messageText.length()) {
				if (Character.isDigit(messageText.charAt(index))) {
					buf.append(messageText.charAt(index++));
				}
				else {
					break;
				}
			}
			if (buf.length() > 0) {
				batchLine += Integer.parseInt(buf.toString()) - 1;
			}
			
			if (batchLine < 1) {
				batchLine = 1;
			}
			
			// Found line number
			break;
		}

		// Try to parse 'position xxx', if present.
		//It is supposed to be after 'line xxx', if any
		while((index = messageText.indexOf("position ", index)) >= 0) {
			if (index > 0 && Character.isLetter(messageText.charAt(index - 1))) {
				// Probably, found part of a word without spaces
				index++;
				continue;
			}
			index += 9;
			StringBuffer buf = new StringBuffer();
			while (index < messageText.length()) {
				if (Character.isDigit(messageText.charAt(index))) {
					buf.append(messageText.charAt(index++));
				}
				else {
					break;
				}
			}
			if (buf.length() > 0) {
				batchLinePosition = Integer.parseInt(buf.toString());
			}
			
			// Found position number
			break;
		}
	}
    
    public boolean getIsDDLError() { return this.isDDLError; }
    public boolean isFileError() { return this.isFileError; }
    
    /**
     * The position starts at 0 and parsed is false, so the first line getter takes the real values
     * from the driver or the message.
     */
    static public SQLEngineException create(SQLException base,
                                            int batch,
                                            long batchStartLine,
                                            ServerIdentifier serverId)
    {
        return new SQLEngineException(base, batch, batchStartLine, 0, serverId, false);
    }
    
    static public SQLEngineException createDDLError(String message,
                                                    int batch,
                                                    long startLine,
                                                    int batchLinePosition,
                                                    ServerIdentifier serverId)
    {
        // The message is wrapped in a new SQLException that has no SQL state or code.
        return new SQLEngineException(new SQLException(message), batch, startLine, batchLinePosition, serverId, false, true);
    }
    
    static public SQLEngineException createFileError(String message) {
        return new SQLEngineException(new SQLException(message), true);
    }
    
    /**
     * Calls the getter first so that the reflection path has had its chance to set the flag. The
     * result is true for two server types or when the driver reported the line itself, and it is
     * stored back into the field.
     */
    public boolean isWrongErrorLineStart() {
    	this.getBatchLineNumber(); // Parses the line info if not done yet
    	if ((serverId.getServerType() == EnumServerType.SYBASE ||
    		serverId.getServerType() == EnumServerType.SQLSERVER) || 
    			wrongErrorLineStart) {
    		wrongErrorLineStart = true;
    	}
    	else {
    		wrongErrorLineStart = false;
    	}
    	return wrongErrorLineStart;
    }
}
