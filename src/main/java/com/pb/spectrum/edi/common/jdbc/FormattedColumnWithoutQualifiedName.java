package com.pb.spectrum.edi.common.jdbc;

import com.truemesh.squiggle.Table;
import com.truemesh.squiggle.output.Output;

/**
 * Custom Column class that generates the quoted column name without
 * the table-name prefix.
 * 
 */
public class FormattedColumnWithoutQualifiedName extends FormattedColumn {

	public FormattedColumnWithoutQualifiedName(Table table, String name,
			String qs) {
		super(table, name, qs);
	}

	/**
	 * Prints only the quoted column name, e.g. "Qty", with no table prefix ahead of it.
	 */
	@Override
	public void write(Output output) {
		output.print(super.getName());
	}

}
