/*
 * String identifiers for the spreadsheet source and sink stages.
 */
package com.pb.spectrum.edi.spreadsheet;

public class SpreadsheetStageConstants {
	public final static String SPREADSHEET_SOURCE_STAGE = "spreadsheetsource";
	public static final String SPREADSHEET_SINK_STAGE = "spreadsheetsink";
}
