package com.pb.spectrum.edi.jdbc.runtime.statement;

import com.pb.spectrum.edi.common.jdbc.FormattedColumnWithoutQualifiedName;
import com.truemesh.squiggle.Table;

/**
 * A column of an insert statement: its quoted name, without the table prefix.
 */
public class FormattedInsertColumn extends FormattedColumnWithoutQualifiedName {

	public FormattedInsertColumn(Table table, String name, String qs) {
		super(table, name, qs);
	}
}
