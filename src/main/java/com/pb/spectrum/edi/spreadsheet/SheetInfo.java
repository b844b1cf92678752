/*
 * Mutable holder pairing a sheet name with its DataRange, both null until set, with no checks.
 */
package com.pb.spectrum.edi.spreadsheet;

public   class SheetInfo  {
	private String sheetName;
	private DataRange sheetRange;
	public String getSheetName() {
		return sheetName;
	}
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	public DataRange getSheetRange() {
		return sheetRange;
	}
	public void setSheetRange(DataRange sheetRange) {
		this.sheetRange = sheetRange;
	} 
	
}
