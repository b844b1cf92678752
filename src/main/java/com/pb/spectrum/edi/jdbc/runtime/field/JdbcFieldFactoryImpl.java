package com.pb.spectrum.edi.jdbc.runtime.field;

import com.pb.spectrum.api.datetime.Date;
import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.api.datetime.Time;
import com.pb.spectrum.edi.jdbc.runtime.JdbcFieldAdapter;
import com.pb.spectrum.edi.jdbc.runtime.JdbcFieldFactory;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalTime;

/**
 * Gives the setter of a statement parameter by the class of the value: String, Integer, Long, Float, Double,
 * BigDecimal, Boolean, byte[], the platform's Date, Time and DateTime; null is bound as SQL NULL, any other
 * value as an object.
 */
public class JdbcFieldFactoryImpl implements JdbcFieldFactory {

	@Override
	public JdbcFieldAdapter getFieldSetter(Object value) {
		if (value == null) {
			return (statement, index, v, width) -> statement.setNull(index, Types.NULL);
		} else if (value instanceof String) {
			return (statement, index, v, width) -> statement.setString(index, (String) v);
		} else if (value instanceof Integer) {
			return (statement, index, v, width) -> statement.setInt(index, (Integer) v);
		} else if (value instanceof Long) {
			return (statement, index, v, width) -> statement.setLong(index, (Long) v);
		} else if (value instanceof Float) {
			return (statement, index, v, width) -> statement.setFloat(index, (Float) v);
		} else if (value instanceof Double) {
			return (statement, index, v, width) -> statement.setDouble(index, (Double) v);
		} else if (value instanceof BigDecimal) {
			return (statement, index, v, width) -> statement.setBigDecimal(index, (BigDecimal) v);
		} else if (value instanceof Boolean) {
			return (statement, index, v, width) -> statement.setBoolean(index, (Boolean) v);
		} else if (value instanceof byte[]) {
			return (statement, index, v, width) -> statement.setBytes(index, (byte[]) v);
		} else if (value instanceof Date) {
			return (statement, index, v, width) ->
					statement.setDate(index, new java.sql.Date(((Date) v).getTimeInMilliSeconds()));
		} else if (value instanceof Time) {
			return (statement, index, v, width) -> statement.setTime(index, java.sql.Time.valueOf(
					LocalTime.of(((Time) v).getHour(), ((Time) v).getMinute(), ((Time) v).getSeconds())));
		} else if (value instanceof DateTime) {
			return (statement, index, v, width) ->
					statement.setTimestamp(index, new Timestamp(((DateTime) v).getTimeInMilliSeconds()));
		}
		return (statement, index, v, width) -> statement.setObject(index, v);
	}
}
