/*
 * Converts between JDBC values and the platform's field type names. readValue reads one result-set
 * column into a Java wrapper or platform date/time object chosen by type name. setField parses a
 * string value and binds it to a prepared-statement parameter. ConvertSpectrumTypeToJDBCType
 * supplies the java.sql.Types code used when the value is the literal NULL. readValue matches type
 * names case-sensitively, while the other two methods ignore case for every name except "string".
 */
package com.pb.spectrum.edi.common.jdbc;

import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.iosdk.datasource.Field;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;

public class JdbcFieldHelper {

	/**
	 * Read a value from the specified result set for the specified field.
	 * 
	 * @param result
	 * @param index
	 * @param type
	 * @return the value, or null if the column is SQL NULL
	 * @throws SQLException
	 */
	public static Object readValue(ResultSet result, int index, String type) throws SQLException {
		assert(result != null) : "result cannot be null";
		Object value;
		
		// An unrecognised non-null type name does not throw; it falls through to a placeholder
		// string.
		if (type == null)
			throw new IllegalArgumentException("Field type name cannot be null");
		
		if (type.equals("string")) {
			value = result.getString(index);
			
		} else if (type.equals("integer")) {
			// getInt returns 0 for SQL NULL, so wasNull, called right after the getter, decides
			// between 0 and null. The same pattern is used for the other primitive types below.
			int l = result.getInt(index);
			value = result.wasNull() ? null : Integer.valueOf(l);
			
		} else if (type.equals("long")) {
			long l = result.getLong(index);
			value = result.wasNull() ? null : Long.valueOf(l);
			
		} else if (type.equals("float")) {
			float f = result.getFloat(index);
			value = result.wasNull() ? null : Float.valueOf(f);
			
		} else if (type.equals("bigdecimal")) {
			BigDecimal bd = result.getBigDecimal(index);
			value = result.wasNull() ? null : bd;
			
		} else if (type.equals("double")) {
			double d = result.getDouble(index);
			value = result.wasNull() ? null : Double.valueOf(d);
			
		} else if (type.equals("boolean")) {
			boolean b = result.getBoolean(index);
			value = result.wasNull() ? null : Boolean.valueOf(b);
			
		} else if (type.equals(Field.TYPE_DATE)) {  
			java.sql.Date d = result.getDate(index);
			if (d != null) {
				// Calendar uses the default time zone, and its MONTH is zero-based, so January
				// comes back as 0 and is stored as 1.
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				value = new com.pb.spectrum.api.datetime.Date(
						cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH) + 1,
						cal.get(Calendar.DAY_OF_MONTH));
			} else
				value = null;
				
		} else if (type.equals(Field.TYPE_TIME)) {
			// Only hour, minute and second are copied, so any fraction of a second is dropped. The
			// datetime branch below does the same.
			Time t = result.getTime(index);
			if (t != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(t);
				value = new com.pb.spectrum.api.datetime.Time(
						cal.get(Calendar.HOUR_OF_DAY),
						cal.get(Calendar.MINUTE),
						cal.get(Calendar.SECOND));
			} else
				value = null;
			
		} else if (type.equals(Field.TYPE_DATETIME)) {
			Timestamp ts = result.getTimestamp(index);
			if (ts != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(ts);
				value = new DateTime(
					cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.DAY_OF_MONTH),
					cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE),
					cal.get(Calendar.SECOND));
			} else
				value = null;
			
		} else {
			value = "<Unsupported Type>";
		}
		
		return value;
	}
	
	public static void setField(PreparedStatement stmt, int index, String value, String type) throws SQLException{
		assert(stmt != null) : "preparedStatement cannot be null";
		
		// The literal text NULL, in any case, binds SQL NULL, so that word can never be stored as
		// text. A null value throws NullPointerException here.
		if(value.equalsIgnoreCase("NULL")){
			int sqlType = ConvertSpectrumTypeToJDBCType(type);
			stmt.setNull(index, sqlType);
		}
		else if (type.equals("string")) {
			// This is the only case-sensitive comparison. In the numeric branches, valueOf throws
			// NumberFormatException on bad text and only bigdecimal trims first. Boolean.valueOf
			// yields false for anything but "true" in any case.
			stmt.setString(index, value);
		} 
		else if (type.equalsIgnoreCase("integer"))
			stmt.setInt(index, Integer.valueOf(value));
		
		else if (type.equalsIgnoreCase("long"))
			stmt.setLong(index, Long.valueOf(value));
		
		else if (type.equalsIgnoreCase("float"))
			stmt.setFloat(index, Float.valueOf(value));
		
		else if ( type.equalsIgnoreCase("bigdecimal"))
			stmt.setBigDecimal(index, new BigDecimal(value.trim()));
		
		else if (type.equalsIgnoreCase("double"))
			stmt.setDouble(index, Double.valueOf(value));
		
		else if (type.equalsIgnoreCase("boolean"))
			stmt.setBoolean(index, Boolean.valueOf(value));
	
		else if (type.equalsIgnoreCase("dateTime")){
		
			// Timestamp.valueOf needs the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f] and throws
			// IllegalArgumentException otherwise.
			java.sql.Timestamp ts = Timestamp.valueOf(value);
			stmt.setTimestamp(index, ts);
		}
	
		else if (type.equalsIgnoreCase("date")){
			
			com.pb.spectrum.api.datetime.Date d = com.pb.spectrum.api.datetime.Date.valueOf(value); 
			java.sql.Date sqlDate = new java.sql.Date(d.getTimeInMilliSeconds());
			
			stmt.setDate(index, sqlDate);
		}
	
		else if (type.equalsIgnoreCase("time")){
			com.pb.spectrum.api.datetime.Time t = com.pb.spectrum.api.datetime.Time.valueOf(value);
			// Going through LocalTime keeps only hour, minute and second. Out-of-range parts throw
			// DateTimeException.
			java.sql.Time sqlTime = java.sql.Time.valueOf(java.time.LocalTime.of(t.getHour(), t.getMinute(), t.getSeconds()));
			stmt.setTime(index, sqlTime);
		}
		
		else
		{
			
			// Unrecognised type names bind the raw string, leaving any conversion to the driver.
			stmt.setObject(index, value);
		}
	}
	
	public static int ConvertSpectrumTypeToJDBCType(String type){
		
		// Names not listed below map to Types.NULL.
		Integer sqlType = Types.NULL;

		// The comparisons mirror setField so a NULL value is bound with the matching SQL type. For
		// example, "Integer" gives INTEGER, but "String" falls through to NULL.
		if (type.equals("string")) {
			sqlType = Types.VARCHAR;
		} 
		else if (type.equalsIgnoreCase("integer"))
			sqlType = Types.INTEGER;
		
		else if (type.equalsIgnoreCase("long"))
			sqlType = Types.BIGINT;
		
		else if (type.equalsIgnoreCase("float"))
			sqlType = Types.FLOAT;
		
		else if ( type.equalsIgnoreCase("bigdecimal"))
			sqlType = Types.DECIMAL;
		
		else if (type.equalsIgnoreCase("double"))
			sqlType = Types.DOUBLE;
		
		else if (type.equalsIgnoreCase("boolean"))
			sqlType = Types.BOOLEAN;
	
		else if (type.equalsIgnoreCase("dateTime"))
			sqlType = Types.TIMESTAMP;
		
		else if (type.equalsIgnoreCase("date"))
			sqlType = Types.DATE;

		else if (type.equalsIgnoreCase("time"))
			sqlType = Types.TIME;
		
		return sqlType;
	}
}
