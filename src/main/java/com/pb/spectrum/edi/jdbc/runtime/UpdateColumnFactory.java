package com.pb.spectrum.edi.jdbc.runtime;

import com.pb.spectrum.edi.common.jdbc.FormattedColumn;
import com.pb.spectrum.edi.common.jdbc.FormattedColumnWithoutQualifiedName;
import com.truemesh.squiggle.Column;
import com.truemesh.squiggle.Table;

/**
 * Creates the columns of an update statement. The SET list of PostgreSQL takes only unqualified column
 * names; the other databases take table.column.
 */
public class UpdateColumnFactory {
	private static final String POSTGRESQL = "PostgreSQL";

	public static Column createColumn(String dbProductName, Table table, String jdbcName, String quote) {
		if (POSTGRESQL.equals(dbProductName)) {
			return new FormattedColumnWithoutQualifiedName(table, jdbcName, quote);
		}
		return new FormattedColumn(table, jdbcName, quote);
	}
}
