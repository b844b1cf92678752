/*
 * Shared constants for the loader: mode values compared with the configuration, column aliases and
 * query templates for reading error tables, bad file header names, and status message texts.
 */
package com.pb.spectrum.edi.stages.dbloadersink.loaderutility;

public class LoaderConstants {

	public static final String MULTILOAD = "Multiload";
	/**
	 * A mode equal to neither MULTILOAD nor this value runs a FastLoad that keeps the existing
	 * rows.
	 */
	public static final String TRUNCATE_AND_FASTLOAD = "Truncate";

	public static final String ERR_CD_HEADER = "TeradataErrorCode";
	public static final String ERR_FIELD_HEADER = "ErrorField";
	/**
	 * Replaces each control character in an ET row; two of these tokens in a row mark a boundary
	 * between values.
	 */
	public static final String ERR_REC_PARSE_DELIMITER = "<TD_ERR_REC_PARSE_DELIMITER>";
	public static final String ERR_CD_ALIAS = "ErrCode";
	public static final String ERR_FIELD_ALIAS = "ErrField";
	public static final String ERR_ROW_ALIAS = "ErrROW";

	/**
	 * Takes seven arguments: three column and alias pairs, then the table name.
	 */
	public static final String QUERY_SEL_WITH_COLS_FROM_ET = "SELECT %s as %s, %s as %s, %s as %s FROM %s";
	public static final String QUERY_SEL_ALL = "SELECT * FROM %s";

	public static final int PIPE_CONN_RETRY_LIMIT = 8;
	public static final int PIPE_CONN_WAIT_TIME = 5;

	public static String LOAD_DONE = "Data loading is complete.";
	public static String LOAD_FAILED = "Data loading has failed.";
	public static String LOAD_RELEASED = "Loading session has been released. ";
	public static String LOAD_NOT_RELEASED = "Loading session could not be released.";
	public static String REFER_LOGS = "Refer log file for more information.";
	public static String BAD_FILE_NOT_FOUND = "But error generating the bad file since the bad file folder was not found";
	public static String PROB_GETTING_FAILED_RECS = "But there was a problem in looking up the failed records. The failed records (if any) are available in the Teradata tables: ";
	public static String PROB_DELETING_MLOAD_TABLES = "But there was a problem deleting MLOAD Tables: ";
	public static String RECOMMENDATION = "It is recommended to delete these tables";
	
	/**
	 * Prefix of the release control file name, followed by uniqueId and .ctl.
	 */
	public static String RELEASE_SCRIPT_PREFIX = "Dbloader_RELEASE_ctrl";

}
