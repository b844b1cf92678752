/*
 * Shared string constants for parameter directions, JDBC metadata column labels and the pieces of
 * JDBC call escape syntax.
 */
package com.pb.spectrum.edi.common.storedprocedure;

public interface StoredProcedureConstants {

	/**
	 * These are the direction names returned by StoredProcedureHelper.getColumnReturn and compared
	 * against ParameterField directions.
	 */
	public static final String RETURN = "RETURN";
	public static final String OUT = "OUT";
	public static final String INOUT = "INOUT";
	public static final String IN = "IN";
	public static final String RESULTSET = "RESULTSET";
	public static final String TYPE_NAME = "TYPE_NAME";
	public static final String COLUMN_TYPE = "COLUMN_TYPE";
	public static final String COLUMN_NAME = "COLUMN_NAME";
	public static final String COLUMN_DEF = "COLUMN_DEF";
	public static final String DATA_TYPE = "DATA_TYPE";
	/**
	 * createProcedureStatement assembles these into strings such as "{call sp(?,?)}" or "{?=call
	 * fn(?)}".
	 */
	public static final String CLOSE_STRING = ")}";
	public static final String COMMA = ",";
	public static final String PLACE_HOLDER = "?";
	public static final String FUNCTION_CALL = "{?=call ";
	public static final String LEFT_BRACKET = "(";
	public static final String PROCEDURE_CALL = "{call ";
	/**
	 * SQL LIKE wildcard that matches every name in a metadata search pattern.
	 */
	public static final String ALL_ENTITIES = "%";
	public static final String ERROR_PROCEDURE_NOT_SUPPORTED = "Procedure not supported.";
	public static final String TABLE_SCHEMA = "TABLE_SCHEM";
	public static final String ORACLE_CURSOR = "ref cursor";

}
