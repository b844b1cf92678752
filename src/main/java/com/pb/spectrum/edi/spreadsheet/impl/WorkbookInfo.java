package com.pb.spectrum.edi.spreadsheet.impl;

import com.pb.spectrum.edi.spreadsheet.NamedRange;
import com.pb.spectrum.edi.spreadsheet.SheetInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/*
 * This class holds A list of sheet info objects.
 */
@XmlType(name ="WorkbookInfo")
@XmlRootElement
public class WorkbookInfo {
	// The List of sheet info's
	private List<SheetInfo> sheetList;
	// The list of Named Range information.
	private List<NamedRange> namedRangeList;

	//Message 
	private String message;
	
	/**
	 * The message associated with this object.  This is used to pass things like error messages.
	 * @return The message.  May be <code>null</code>.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * A message that is inserted into this object.  This is used to pass things like error messages.
	 * @param message The message.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The List of sheet info's
	 */
	public List<SheetInfo> getSheetList() {
		// This is null until setSheetList is called, so callers must handle a null list.
		return sheetList;
	}

	/**
	 * The list is stored as given, not copied, so later changes made by the caller show through
	 * this object.
	 */
	public void setSheetList(List<SheetInfo> sheets) {
		this.sheetList = sheets;
	}

	/**
	 * Named Range list
	 * 
	 */
	public List<NamedRange> getNamedRangeList() {
		// This is null until setNamedRangeList is called.
		return namedRangeList;
	}

	public void setNamedRangeList(List<NamedRange> namedRanges) {
		this.namedRangeList = namedRanges;
	}

}
