/*
 * Names a database table by schema and table name, with an optional alias and full path. It builds
 * plain or quoted qualified names from these, using a single quote string for every part.
 */
package com.pb.spectrum.edi.common.jdbc;

public class FullyQualifiedTable {
	private String tableName;
	private String schemaName;
	private String fullTablePath;
	private String tableAlias;
	private String quoteString;

	/**
	 * Leaves every field null; the setters must fill in the parts before the name builders are
	 * used.
	 */
	public FullyQualifiedTable() {
	};
	
	/**
	 * Does not set the alias, so getQuotedTableAlias returns null until setTableAlias is called.
	 */
	public FullyQualifiedTable(String tableName, String schemaName, String fullTablePath, String quoteString) {
		this.tableName = tableName;
		this.schemaName = schemaName;
		this.fullTablePath = fullTablePath;
		this.quoteString = quoteString;
	}
	
	/**
	 * Returns null when there is no alias; otherwise it wraps the alias in the quote string, so
	 * "a" with '"' gives "\"a\"".
	 */
	public String getQuotedTableAlias() {
		String quotedTableAlias = null;
		if (this.tableAlias != null) {
			quotedTableAlias = this.quoteString + this.tableAlias + this.quoteString;
		}
		
		return quotedTableAlias;
	}
	
	/**
	 * Quotes schema and table separately, so schema S, table T and quote '"' give "\"S\".\"T\"".
	 */
	public String getFullyQualifiedQuotedTableName() {
		return this.quoteString + this.schemaName + this.quoteString + "."
		+ this.quoteString + this.tableName + this.quoteString;
	}
	
	/**
	 * The unquoted form of the same name: schema S and table T give "S.T".
	 */
	public String getFullyQualifiedTableName() {
		return this.schemaName + "." + this.tableName;
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSchemaName() {
		return this.schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getFullTablePath() {
		return this.fullTablePath;
	}

	public void setFullTablePath(String fullTablePath) {
		this.fullTablePath = fullTablePath;
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public void setTableAlias(String tableAlias) {
		this.tableAlias = tableAlias;
	}

	public String getQuoteString() {
		return quoteString;
	}

	public void setQuoteString(String quoteString) {
		this.quoteString = quoteString;
	}
}
