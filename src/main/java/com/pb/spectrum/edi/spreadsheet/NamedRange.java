package com.pb.spectrum.edi.spreadsheet;

import org.apache.poi.ss.util.CellRangeAddress;

/**
 * A named range of a workbook: its name, the sheet its cells are on, the index of the sheet it is
 * defined for (as the workbook engine numbers it) and its cells.
 */
public class NamedRange {
	private String name;
	private int sheetIndex;
	private String sheetName;
	private DataRange dataRange;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSheetIndex() {
		return sheetIndex;
	}

	public void setSheetIndex(int sheetIndex) {
		this.sheetIndex = sheetIndex;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public DataRange getDataRange() {
		return dataRange;
	}

	public void setDataRange(DataRange dataRange) {
		this.dataRange = dataRange;
	}

	/** What the name refers to as a workbook writes it: =Sheet!$A$1:$C$5, the sheet name quoted where it must be. */
	public String getAbsoluteAddress() {
		String sheet = sheetName;
		if (sheet.length() > 1 && sheet.startsWith("'") && sheet.endsWith("'")) {
			sheet = sheet.substring(1, sheet.length() - 1).replace("''", "'");
		}
		return "=" + CellRangeAddress.valueOf(dataRange.getDataRange()).formatAsString(sheet, true);
	}
}
