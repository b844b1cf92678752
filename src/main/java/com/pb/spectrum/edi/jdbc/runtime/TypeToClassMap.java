package com.pb.spectrum.edi.jdbc.runtime;

import com.pb.spectrum.api.datetime.DateTimeTypes;
import com.pb.spectrum.iosdk.datasource.Field;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the date and time type names a column's values are converted to (see {@link JdbcDateTimeFields})
 * to the JDBC classes the values are converted into before they are bound.
 */
public class TypeToClassMap {
	private static Map<String, Class> classes = new HashMap<String, Class>();

	static {
		classes.put(DateTimeTypes.DateTime.getName(), java.sql.Timestamp.class);
		classes.put(DateTimeTypes.Date.getName(), java.sql.Date.class);
		classes.put(Field.TYPE_TIME, java.sql.Time.class);
	}

	public static Class getClass(String typeName) {
		Class type = classes.get(typeName);
		if (type == null) {
			throw new IllegalArgumentException("No class for the type " + typeName);
		}
		return type;
	}
}
