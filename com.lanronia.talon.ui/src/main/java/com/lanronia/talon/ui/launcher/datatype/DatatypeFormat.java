package com.lanronia.talon.ui.launcher.datatype;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbobject.generic.Datatype;
import com.lanronia.talon.ui.ETTalonUIPlugin;
import com.lanronia.talon.ui.widgets.gface.date.DateTimeText;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.logging.Log;

/**
 * 
 * Handles formatting of the different data types from data source connections.
 *   
 * <h2>Purpose:</h2>
 * <p>
 * Use this class to help you get formatted data back from different data types or format to different data types. It supports most of the basic data types. You
 * can also set a custom date/number format on this class to return formatted data.
 * </p>
 */
public final class DatatypeFormat {
	/**
	 * The formats below are static and shared, so each setter changes parsing for every later
	 * caller in the JVM.
	 */
	private static Log log = ETLogFactory.getLog(ETTalonUIPlugin.getDefault(),DatatypeFormat.class);
	
    public static final DateFormat DEFAULT_DATEFORMAT = DateTimeText.DEFAULT_DATEFORMAT;
    /**
     * These defaults use the JVM default locale at class load time, which affects grouping and
     * decimal separators.
     */
    public static final NumberFormat DEFAULT_NUMBERFORMAT = NumberFormat.getInstance();
    public static final DecimalFormat DEFAULT_DECIMALFORMAT = (DecimalFormat)DecimalFormat.getInstance();
    
    private static DateFormat dateFormat = DEFAULT_DATEFORMAT;
    private static NumberFormat numberFormat = DEFAULT_NUMBERFORMAT;
    private static DecimalFormat decimalFormat = DEFAULT_DECIMALFORMAT;
    
    private DatatypeFormat() {}
    
    /** 
     * Sets the date format to apply to <code>DATE</code>, <code>TIME</code>,
     * and <code>TIMESTAMP</code> column values
     * 
     * @param pDateFormat
     *              The new date formatter to use
     */
    public static void setDateFormat(final DateFormat pDateFormat) {
    	dateFormat = pDateFormat;
    }
    
    /** 
     * Sets the number format used as a fallback for <code>NUMERIC</code> column values
     * 
     * @param pNumberFormat
     *              The new number formatter to use
     */
    public static void setNumberFormat(final NumberFormat pNumberFormat) {
    	numberFormat = pNumberFormat;
    }
	
	/** 
	 * Sets the decimal format used as a fallback for <code>DECIMAL</code> column values
	 * 
	 * @param pDecimalFormat
	 * 				The new decimal formatter to use
	 */
	public static void setDecimalFormat(final DecimalFormat pDecimalFormat) {
		decimalFormat = pDecimalFormat;
	}
    
    /**
     * Formats the string into the correct data type used for the data source.
     * 
     * @param datatype 
     * 				The data type used for the query
     * @param value 
     * 				The string value that needs to be formatted
     * @param charsetName 
     * 				The IANA Charset used to encode byte values
     * @return The object containing the correctly formatted data
     * @throws ParseException
     *              if a specific datatype cannot be parsed into a <code>Date</code> value
     * @throws MalformedURLException
     *              if the string representation of a URL cannot be parsed into a <code>URL</code> object
     * @throws UnsupportedEncodingException
     *              if the String to Byte array conversion is non-existent
     * @throws NumberFormatException
     *              if the String to numeric conversion is non-existent
     */
    public static Object string2Datatype(final Datatype datatype, String value, String charsetName) throws ParseException, MalformedURLException, UnsupportedEncodingException, NumberFormatException {
		// Types not handled below are bound as the original string.
		Object bindValue = value; 
		
		switch (datatype.getBaseType()) {
		case Types.BIT:
		case Types.BOOLEAN:
			bindValue = Boolean.valueOf(value);
			break;

			
		case Types.TINYINT:
			// The value must fit in -128..127. For example, "300" throws NumberFormatException,
			// which format then handles.
			bindValue = Byte.valueOf(value);
			break;

		case Types.BIGINT:
			bindValue = Long.valueOf(value);
			break;

			
		case Types.LONGVARBINARY:
		case Types.BINARY:
		case Types.VARBINARY:
			if (charsetName == null) {
				// Without a charset, the platform default encoding is used.
				bindValue = value.getBytes();
			} else {
				bindValue = value.getBytes(charsetName);
			}
			break;

			
		case Types.LONGVARCHAR:
		case Types.CHAR:
		case Types.VARCHAR:
			bindValue = value;
			break;

			
		case Types.DECIMAL:
		case Types.NUMERIC:
			// new BigDecimal rejects grouping separators. For example, "1,234.5" throws here, and
			// format then retries with the locale formats.
			bindValue = new BigDecimal(value);
			break;

			
		case Types.INTEGER:
			bindValue = Integer.valueOf(value);
			break;

			
		case Types.SMALLINT:
			bindValue = Short.valueOf(value);
			break;

			
		case Types.FLOAT:
		case Types.DOUBLE:
			bindValue = Double.valueOf(value);
			break;

			
		case Types.REAL:
			bindValue = Float.valueOf(value);
			break;

			
		case Types.DATALINK:
			bindValue = new URL(value);
			break;

			
		case Types.DATE:
			// DATE, TIME and TIMESTAMP are all parsed with the same dateFormat, so TIME keeps the
			// date part of the parsed milliseconds.
			final Date tDate = dateFormat.parse(value);
			bindValue = new java.sql.Date(tDate.getTime());
			break;

			
		case Types.TIME:
			final Date tDateTime = dateFormat.parse(value);
			bindValue = new java.sql.Time(tDateTime.getTime());
			break;
			
			
		case Types.TIMESTAMP:
			final Date tDateTimestamp = dateFormat.parse(value);
			bindValue = new java.sql.Timestamp(tDateTimestamp.getTime());
			break;

			
		case Types.ARRAY:
			throw new NotImplementedException(ETMessages.etDatatypeFormat4);

			
		case Types.DISTINCT:
			throw new NotImplementedException(ETMessages.etDatatypeFormat5);

			
		case Types.STRUCT:
			throw new NotImplementedException(ETMessages.etDatatypeFormat6);
			
			
		case Types.REF:
			throw new NotImplementedException(ETMessages.etDatatypeFormat7);

			
		case Types.JAVA_OBJECT:
			throw new NotImplementedException(ETMessages.etDatatypeFormat8);

			
		case Types.OTHER:
			throw new NotImplementedException(ETMessages.etDatatypeFormat9);
			
			
		case Types.NULL:
			// A NULL type always binds null, whatever text was entered.
			bindValue = null;
			break;
	
	
		case Types.CLOB:
			bindValue = value.toString();
			break;
	
			
		case Types.BLOB:
			bindValue = value.toString();
			break;
	
	
		// These types fall through to default. They are only logged and stay strings.
		case Types.SQLXML:
			
		case Types.NVARCHAR:
		case Types.NCHAR:
		case Types.LONGNVARCHAR:
			
		case Types.NCLOB:
			
		case Types.ROWID:
		default:
			
			log.debug(new StringBuilder(String.valueOf(ETMessages.etDatatypeFormat10)).append(datatype.toString()).append(ETMessages.etDatatypeFormat11).toString());
			break;
		
		}
		return bindValue;
	}
	
	/**
	 * Like string2Datatype, but it never throws on parse errors. User-defined types, or a null
	 * base type, return the string unchanged. Most failures are logged and fall back to the raw
	 * string, but an unknown charset falls back to default-encoded bytes.
	 */
	public static Object format(final Datatype datatype, String value, String charsetName) {
		final Integer baseType = datatype.getBaseType();
		if (datatype.isUserDefined()) {
        	return value;
        } else if (baseType == null){
			log.debug(new StringBuilder(String.valueOf(ETMessages.etDatatypeFormat0)).append(datatype.toString()).append(ETMessages.etDatatypeFormat1).toString());
        	return value;
        	
        }
        Object bindValue = value;
        try {
        	bindValue = string2Datatype(datatype, value, charsetName);
        } catch (final ParseException pe) {
        	log.error(pe.getLocalizedMessage(), pe);
        	bindValue = value;
		} catch (final MalformedURLException mue) {
        	log.error(mue.getLocalizedMessage(), mue);
        	bindValue = value;
		} catch (final UnsupportedEncodingException uee) {
        	log.error(uee.getLocalizedMessage(), uee);
        	bindValue = value.getBytes();
        } catch (final NumberFormatException nfe) {
        	log.error(nfe.getLocalizedMessage(), nfe);
        	// Retry for NUMERIC and DECIMAL with the locale formats. The whole string must be
        	// consumed: "12abc" stops at index 2, fewer than 5 characters, so the raw string is
        	// kept. For other numeric types nothing is parsed, so the raw string is returned, but
        	// "" gives null because index 0 is not less than length 0.
        	try {
        		Number numericObj = null;
        		final ParsePosition position = new ParsePosition(0);
				if (Types.NUMERIC == datatype.getBaseType().intValue()) {
					numericObj = numberFormat.parse(value, position);
				} else if (Types.DECIMAL == datatype.getBaseType().intValue()) {
					numericObj = decimalFormat.parse(value, position);
				}
				if (position.getIndex() < value.length()) {
					throw new ParseException(value, position.getIndex());
				}
				bindValue = numericObj;
			} catch (final ParseException pe) {
				log.error(pe.getLocalizedMessage(), pe);
				bindValue = value;
			}
        }
        return bindValue;
	}
	
	
	/**
	 * Returns false only for binary, character, NULL, CLOB and BLOB types, which may be left
	 * empty. Everything else, including user-defined and unknown types, needs a value.
	 */
	public static boolean valueRequired(final Datatype datatype) {
		if (datatype.isUserDefined()) {
			return true;
		}
		switch (datatype.getBaseType()) {
		case Types.BIT:
		case Types.TINYINT:
		case Types.BIGINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.REAL:		
		case Types.DECIMAL:
		case Types.NUMERIC:				
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.JAVA_OBJECT:
		case Types.DATALINK:
		case Types.OTHER:
		case Types.STRUCT:
		case Types.REF:
		default:
			return true;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NULL:
		case Types.CLOB:
		case Types.BLOB:
			return false;
		}	
	}
}
