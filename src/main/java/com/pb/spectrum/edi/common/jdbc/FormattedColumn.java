package com.pb.spectrum.edi.common.jdbc;

import com.truemesh.squiggle.Column;
import com.truemesh.squiggle.Table;

/**
 * Custom Column class to deal with getName in a special way.
 * 
 */
public class FormattedColumn extends Column {
	// default quotingString for the database connection
	private String quotationString = "\"";

	public FormattedColumn(Table table, String name, String qs) {
		super(table, name);
		// A null qs falls back to a double quote. An empty qs is kept, which leaves column names
		// unquoted.
		this.quotationString = (qs!=null?qs:quotationString);
	}

	/**
	 * return with leading and trailing quotes to allow mixed case column names
	 * and spaces in the column names.
	 */
	@Override
	public String getName() {
		// The quote is added on every call around the name held by Column, e.g. Order Id becomes
		// "Order Id".
		String name = super.getName();
		if (name != null) {
			name = quotationString + name + quotationString;
		}
		return name;
	}
}
