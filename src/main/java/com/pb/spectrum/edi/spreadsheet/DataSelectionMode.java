/*
 * Three ways of choosing which spreadsheet data to read.
 */
package com.pb.spectrum.edi.spreadsheet;

public enum DataSelectionMode {
	NAMED_RANGE,
	RANGE_DATA,
	SHEET_DATA
}
