package com.pb.spectrum.edi.variableformat.metadata;

import com.pb.spectrum.iosdk.datasource.stream.formatter.Formatter;

/**
 * This class represents the metadata required to write a record level.
 */
public class VariableFormatDataSourceWriterMetadata extends VariableFormatDataSourceMetaData {
	
	/** The formatter. */
	private Formatter formatter;
	
	/**
	 * Gets the formatter.
	 *
	 * @return the formatter
	 */
	public Formatter getFormatter() {
		return formatter;
	}
	
	/**
	 * Sets the formatter.
	 *
	 * @param formatter the new formatter
	 */
	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
	}
}
