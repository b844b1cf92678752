/*
 * Builds the JDBC escape call string for a stored procedure or function and tells the two apart by
 * their parameter directions. Also maps metadata codes to direction and type names, and copies
 * returned values into a DataMap. Values come either from a ResultSet, looked up by column name,
 * or from out parameters of a CallableStatement, looked up by index, and are stored under the
 * field's stage name. SQL dates, times and timestamps become Spectrum date-time objects. The only
 * shared state is the static list of special type names.
 */
package com.pb.spectrum.edi.common.storedprocedure;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.edi.common.jdbc.JdbcTypeMap;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class StoredProcedureHelper {

	/**
	 * Holds type names that need driver-specific handling; getSpecialTypeList returns this same
	 * mutable list, so an addition made by any caller is seen by all.
	 */
	static List<String> specialtypeList = new ArrayList<String>();
	
	 static{
		 specialtypeList.add("ref cursor");
		 
	 } 
	/**
	 * Starts with "{call name(" or "{?=call name(" and appends "?," for each parameter whose
	 * direction is not RESULTSET. It then trims the string so the placeholders are comma-separated
	 * and closes it with ")}". A null isProcedure throws NullPointerException on unboxing, and an
	 * empty list gives empty brackets.
	 */
	public static String createProcedureStatement(List<ParameterField> pfFieldList, String spName, Boolean isProcedure) {

		StringBuilder spStatement = new StringBuilder();

		if (isProcedure) {
			spStatement.append(StoredProcedureConstants.PROCEDURE_CALL).append(spName).append(StoredProcedureConstants.LEFT_BRACKET);
		} else {
			spStatement.append(StoredProcedureConstants.FUNCTION_CALL).append(spName).append(StoredProcedureConstants.LEFT_BRACKET);
		}
		if (!pfFieldList.isEmpty()) {
			for (ParameterField pf : pfFieldList) {
				if (!StoredProcedureConstants.RESULTSET.equalsIgnoreCase(pf.getDirection()))
					spStatement.append(StoredProcedureConstants.PLACE_HOLDER).append(StoredProcedureConstants.COMMA);
			}

			/*
			 * For a function call the return placeholder is already part of
			 * the prefix, so one parameter placeholder is dropped
			 */
			if (spStatement.indexOf("?") == 1 && spStatement.lastIndexOf("?") != 1) {
				// Only the function prefix puts a "?" at index 1, and the loop also counted the
				// RETURN parameter. Example with RETURN and IN: "{?=call fn(?,?," loses its last
				// "?" and comma to become "{?=call fn(?,", the trailing comma is then removed, and
				// the result is "{?=call fn(?)}". With only RETURN the result is "{?=call fn()}".
				spStatement.deleteCharAt(spStatement.lastIndexOf("?"));
				spStatement.deleteCharAt(spStatement.lastIndexOf(StoredProcedureConstants.COMMA));
			}

			// Removes the comma left after the last placeholder, so "{call sp(?,?," becomes "{call
			// sp(?,?".
			if (spStatement.lastIndexOf(StoredProcedureConstants.COMMA) != -1)
				spStatement.deleteCharAt(spStatement.lastIndexOf(StoredProcedureConstants.COMMA));
		}
		spStatement.append(StoredProcedureConstants.CLOSE_STRING);
		return spStatement.toString();
	}

	/**
	 * Returns false as soon as any direction equals "RETURN" exactly, with case counting, and true
	 * otherwise, including for an empty list; a null direction throws NullPointerException.
	 */
	public static Boolean isProcedure(List<ParameterField> pfFieldList) {
		Boolean isProcedure = true;
		for (ParameterField pfField : pfFieldList) {
			if (pfField.getDirection().equals(StoredProcedureConstants.RETURN)) {
				isProcedure = false;
				break;
			}
		}

		return isProcedure;
	}

	/**
	 * Maps a DatabaseMetaData procedure column type code to its direction name; any other code
	 * yields "UNKNOWN".
	 */
	public static String getColumnReturn(int columnReturn) {
		switch (columnReturn) {
		case DatabaseMetaData.procedureColumnIn:
			return StoredProcedureConstants.IN;
		case DatabaseMetaData.procedureColumnInOut:
			return StoredProcedureConstants.INOUT;
		case DatabaseMetaData.procedureColumnResult:
			return StoredProcedureConstants.RESULTSET;
		case DatabaseMetaData.procedureColumnOut:
			return StoredProcedureConstants.OUT;
		case DatabaseMetaData.procedureColumnReturn:
			return StoredProcedureConstants.RETURN;
		default:
			return "UNKNOWN";
		}

	}

	/**
	 * Reads one column of the current row by its database field name and stores the value under
	 * the stage field name. Type names match only in exact lowercase, and an unmatched type writes
	 * nothing. Primitive getters return 0 or false for SQL NULL, so wasNull is checked right after
	 * each read to store null instead.
	 */
	public static void fillResultsetDataMap(DataMap dataMap, ResultSet rs, ResultSetField rsField) throws SQLException {

		if ("string".equals(rsField.getDataType())) {
			dataMap.put(rsField.getStageFieldName(), rs.getString(rsField.getDbFieldName()));
		} else if ("integer".equals(rsField.getDataType())) {
			int value = rs.getInt(rsField.getDbFieldName());
			dataMap.put(rsField.getStageFieldName(), !rs.wasNull() ? value : null);
		} else if ("long".equals(rsField.getDataType())) {
			long value = rs.getLong(rsField.getDbFieldName());
			dataMap.put(rsField.getStageFieldName(), !rs.wasNull() ? value : null);
		} else if ("bigdecimal".equals(rsField.getDataType())) {
			BigDecimal value = rs.getBigDecimal(rsField.getDbFieldName());
			dataMap.put(rsField.getStageFieldName(), !rs.wasNull() ? value : null);
		} else if ("double".equals(rsField.getDataType())) {
			double value = rs.getDouble(rsField.getDbFieldName());
			dataMap.put(rsField.getStageFieldName(), !rs.wasNull() ? value : null);
		} else if ("float".equals(rsField.getDataType())) {
			float value = rs.getFloat(rsField.getDbFieldName());
			dataMap.put(rsField.getStageFieldName(), !rs.wasNull() ? value : null);
		} else if ("time".equals(rsField.getDataType())) {
			Time time = rs.getTime(rsField.getDbFieldName());
			com.pb.spectrum.api.datetime.Time spectrumTime = null;
			if (time != null) {
				spectrumTime = convertToSpectrumTime(time);
			}
			dataMap.put(rsField.getStageFieldName(), spectrumTime);
		} else if ("datetime".equals(rsField.getDataType())) {
			Timestamp timestamp = rs.getTimestamp(rsField.getDbFieldName());
			DateTime spectrumDateTime = null;
			if (timestamp != null) {
				spectrumDateTime = convertToSpectrumDateTime(timestamp);
			}
			dataMap.put(rsField.getStageFieldName(), spectrumDateTime);
		} else if ("date".equals(rsField.getDataType())) {
			Date date = rs.getDate(rsField.getDbFieldName());
			com.pb.spectrum.api.datetime.Date spectrumDate = null;
			if (date != null) {
				spectrumDate = convertToSpectrumDate(date);
			}
			dataMap.put(rsField.getStageFieldName(), spectrumDate);
		} else if ("boolean".equals(rsField.getDataType())) {
			boolean value = rs.getBoolean(rsField.getDbFieldName());
			dataMap.put(rsField.getStageFieldName(), !rs.wasNull() ? value : null);
		} else if ("bytearray".equals(rsField.getDataType())) {
			dataMap.put(rsField.getStageFieldName(), rs.getBytes(rsField.getDbFieldName()));
		}
	}

	/**
	 * Reads the date in the JVM default time zone and shifts Calendar's zero-based month, so a
	 * March date (Calendar.MONTH 2) becomes month 3; null in gives null out.
	 */
	public static com.pb.spectrum.api.datetime.Date convertToSpectrumDate(Date date) {
		com.pb.spectrum.api.datetime.Date spectrumDate = null;
		if (date != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			spectrumDate = new com.pb.spectrum.api.datetime.Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
		}
		return spectrumDate;
	}

	/**
	 * Same conversion as convertToSpectrumDate plus hour, minute and second; fractional seconds
	 * are dropped, so 10:15:30.750 becomes 10:15:30.
	 */
	public static DateTime convertToSpectrumDateTime(Timestamp timestamp) {
		DateTime spectrumDateTime = null;
		if (timestamp != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(timestamp);
			spectrumDateTime = new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

		}
		return spectrumDateTime;
	}

	/**
	 * Keeps only the hour of day, minute and second, read in the default time zone; null gives
	 * null.
	 */
	public static com.pb.spectrum.api.datetime.Time convertToSpectrumTime(Time time) {
		com.pb.spectrum.api.datetime.Time spectrumTime = null;
		if (time != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(time);
			spectrumTime = new com.pb.spectrum.api.datetime.Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND));
		}
		return spectrumTime;
	}

	/**
	 * Reads the out parameter at its registered index and stores it under the stage field name.
	 * Only the exact lowercase "string" matches its branch, while the other type names match
	 * ignoring case. Unmatched names, including "ref cursor" and "bytearray", write nothing.
	 */
	public static void fillParameterDataMap(DataMap dataMap, CallableStatement stmt, ParameterField pf, int index)
			throws SQLException {

		if ("string".equals(pf.getType())) {
			dataMap.put(pf.getStageFieldName(), stmt.getString(index));
		} else if ("integer".equalsIgnoreCase(pf.getType())) {
			int value = stmt.getInt(index);
			dataMap.put(pf.getStageFieldName(), !stmt.wasNull() ? value : null);
		} else if ("long".equalsIgnoreCase(pf.getType())) {
			long value = stmt.getLong(index);
			dataMap.put(pf.getStageFieldName(), !stmt.wasNull() ? value : null);
		} else if ("double".equalsIgnoreCase(pf.getType())) {
			double value = stmt.getDouble(index);
			dataMap.put(pf.getStageFieldName(), !stmt.wasNull() ? value : null);
		} else if ("float".equalsIgnoreCase(pf.getType())) {
			float value = stmt.getFloat(index);
			dataMap.put(pf.getStageFieldName(), !stmt.wasNull() ? value : null);
		} else if ("bigdecimal".equalsIgnoreCase(pf.getType())) {
			// No wasNull check is needed because getBigDecimal already returns null for SQL NULL.
			dataMap.put(pf.getStageFieldName(), stmt.getBigDecimal(index));
		} else if ("time".equalsIgnoreCase(pf.getType())) {
			Time time = stmt.getTime(index);
			// The converters return null for null input, so SQL NULL is stored as null without a
			// separate check.
			com.pb.spectrum.api.datetime.Time spectrumTime = convertToSpectrumTime(time);
			dataMap.put(pf.getStageFieldName(), spectrumTime);
		} else if ("datetime".equalsIgnoreCase(pf.getType())) {
			Timestamp timestamp = stmt.getTimestamp(index);
			DateTime spectrumDateTime = convertToSpectrumDateTime(timestamp);
			dataMap.put(pf.getStageFieldName(), spectrumDateTime);
		} else if ("date".equalsIgnoreCase(pf.getType())) {
			Date date = stmt.getDate(index);
			com.pb.spectrum.api.datetime.Date spectrumDate = convertToSpectrumDate(date);
			dataMap.put(pf.getStageFieldName(), spectrumDate);
		} else if ("boolean".equalsIgnoreCase(pf.getType())) {
			boolean value = stmt.getBoolean(index);
			dataMap.put(pf.getStageFieldName(), !stmt.wasNull() ? value : null);
		}
	}

	/**
	 * Groups result-set fields by table name, one inner list for each distinct name, in order of
	 * first appearance. Example: fields on tables T1, T2, T1 give [[f0, f2], [f1]]. With a single
	 * distinct name, or an empty input, the result holds the input list itself rather than a copy.
	 */
	public static List<List<ResultSetField>> multipleResultsetFieldList(List<ResultSetField> rsFieldList) {
		Set<String> multipleResultsetSet = new LinkedHashSet<String>();

		List<List<ResultSetField>> multipleResultsetListList = new LinkedList<List<ResultSetField>>();

		for (ResultSetField rsField : rsFieldList) {
			multipleResultsetSet.add(rsField.getTableName());
		}

		if (multipleResultsetSet.size() > 1) {
			for (String tableName : multipleResultsetSet) {
				List<ResultSetField> multipleResultsetList = new LinkedList<ResultSetField>();
				for (ResultSetField rsField : rsFieldList) {
					if (tableName.equalsIgnoreCase(rsField.getTableName())) {
						multipleResultsetList.add(rsField);
					}
				}
				multipleResultsetListList.add(multipleResultsetList);
			}

		} else {
			multipleResultsetListList.add(rsFieldList);
		}

		return multipleResultsetListList;
	}

	/**
	 * Resolves a field type name from a JDBC type code. For Types.OTHER it uses the database type
	 * name instead, where only NVARCHAR2, REF CURSOR and BOOL are recognised and any other name
	 * returns null.
	 */
	public static String getType(int jdbcType, String dbType, String digits) throws SQLException {
		String type = null;
		if (jdbcType == Types.OTHER) {
			if (dbType.equals("NVARCHAR2")) {
				type = "string";
			} else if (dbType.equals("REF CURSOR")) {
				type = StoredProcedureConstants.ORACLE_CURSOR;
			} else if (dbType.equals("BOOL")) {
				type = "boolean";
			}
		} else if (jdbcType == Types.DECIMAL || jdbcType == Types.NUMERIC) {

			// decimal types without fraction digits map to integer
			if (digits != null && "0"
					.equalsIgnoreCase(digits)) {
				// A scale of "0", as in a NUMERIC(10,0) column, reads as the type mapped for
				// Types.INTEGER; a null or nonzero scale keeps the DECIMAL or NUMERIC mapping.
				type = JdbcTypeMap.getInstance().getType(Types.INTEGER);
			} else {
				type = JdbcTypeMap.getInstance().getType(jdbcType);
			}

		} else {
			type = JdbcTypeMap.getInstance().getType(jdbcType);
		}

		return type;

	}

	public static List<String> getSpecialTypeList() {
		return specialtypeList;
	}

}
