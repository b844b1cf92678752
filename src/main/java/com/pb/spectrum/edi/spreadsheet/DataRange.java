package com.pb.spectrum.edi.spreadsheet;

/**
 * A range of cells in A1 notation: its start cell (or column) and its end cell (or column); an end of
 * <code>null</code> leaves the range open to the end of the sheet's data.
 */
public class DataRange {
	private String startRange;
	private String endRange;

	public DataRange() {
	}

	/** A range from its A1 notation, "A1:C5" (or one cell, "B2"). */
	public DataRange(String range) {
		int colon = range.indexOf(':');
		if (colon < 0) {
			startRange = range;
		} else {
			startRange = range.substring(0, colon);
			endRange = range.substring(colon + 1);
		}
	}

	/** The range in A1 notation: start:end, or the start alone while the end is open. */
	public String getDataRange() {
		return endRange == null ? startRange : startRange + ":" + endRange;
	}

	public String getStartRange() {
		return startRange;
	}

	public void setStartRange(String startRange) {
		this.startRange = startRange;
	}

	public String getEndRange() {
		return endRange;
	}

	public void setEndRange(String endRange) {
		this.endRange = endRange;
	}
}
