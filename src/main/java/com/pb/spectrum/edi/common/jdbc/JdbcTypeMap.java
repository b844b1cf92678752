package com.pb.spectrum.edi.common.jdbc;

import com.pb.spectrum.iosdk.datasource.Field;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps JDBC sql types to platform field type names.
 */
public class JdbcTypeMap {
	public static final String TYPE_UNSUPPORTED = "unsupported";
	private static JdbcTypeMap instance = new JdbcTypeMap();
	private Map<Integer, String> sqlToPlatformTypeMap = new HashMap<Integer, String>();
	private static final int ORACLE_NVARCHAR2 = 1111;
	
	/**
	 * Constructor
	 * 
	 * Instantiate a new JdbcTypeMap
	 */
	private JdbcTypeMap() {
		sqlToPlatformTypeMap.put(Types.CHAR, "string");
		sqlToPlatformTypeMap.put(Types.VARCHAR, "string");
		sqlToPlatformTypeMap.put(Types.LONGVARCHAR, "string");
		sqlToPlatformTypeMap.put(Types.NVARCHAR, "string");
		sqlToPlatformTypeMap.put(Types.NCHAR, "string");
		sqlToPlatformTypeMap.put(Types.CLOB, "string");
		sqlToPlatformTypeMap.put(Types.TINYINT, "integer");
		sqlToPlatformTypeMap.put(Types.SMALLINT, "integer");
		sqlToPlatformTypeMap.put(Types.INTEGER, "integer");
		sqlToPlatformTypeMap.put(Types.BIGINT, "long");
		sqlToPlatformTypeMap.put(Types.REAL, "float");
		sqlToPlatformTypeMap.put(Types.DECIMAL, "bigdecimal");
		sqlToPlatformTypeMap.put(Types.DOUBLE, "double");
		// FLOAT and NUMERIC are read as double, while REAL is read as float.
		sqlToPlatformTypeMap.put(Types.FLOAT, "double");
		sqlToPlatformTypeMap.put(Types.NUMERIC, "double");
		sqlToPlatformTypeMap.put(Types.BIT, "boolean");
		sqlToPlatformTypeMap.put(Types.BOOLEAN, "boolean");
		sqlToPlatformTypeMap.put(Types.DATE, Field.TYPE_DATE);
		sqlToPlatformTypeMap.put(Types.TIME, Field.TYPE_TIME);
		sqlToPlatformTypeMap.put(Types.TIMESTAMP, Field.TYPE_DATETIME);
		// Drivers that report this code for text columns still get a string field.
		sqlToPlatformTypeMap.put(ORACLE_NVARCHAR2, "string");
		sqlToPlatformTypeMap.put(Types.VARBINARY, "bytearray");
	}
	
	/**
	 * Get the data source type that maps to the sql type
	 * 
	 * @param sqlType
	 * @return DataSource type
	 */
	public String getType(int sqlType) {
		String type = sqlToPlatformTypeMap.get(sqlType);
		if (type != null)
			return type;
		
		// default to unsupported if we don't find the type
		return TYPE_UNSUPPORTED;
	}
	
	/**
	 * Get the instance of this JdbcTypeMap
	 * 
	 * @return the shared instance
	 */
	public static JdbcTypeMap getInstance() {
		return instance;
	}
}
