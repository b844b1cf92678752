package com.pb.spectrum.edi.variableformat.metadata;

import com.pb.spectrum.iosdk.datasource.stream.parser.Parser;

/**
 * This class represents the metadata required at record level.
 */
public class VariableFormatDataSourceReaderMetadata extends VariableFormatDataSourceMetaData {
	
	/** The parser. */
	private Parser parser;
	
	/** The complex field type. */
	private ComplexFieldType complexFieldType;
	
	
	/**
	 * The parent key, stored with surrounding whitespace trimmed by the reader builder.
	 */
	private String parentTag;
	
	/**
	 * Gets the parser.
	 *
	 * @return the parser
	 */
	public Parser getParser() {
		return parser;
	}
	
	/**
	 * Sets the parser.
	 *
	 * @param parser the new parser
	 */
	public void setParser(Parser parser) {
		// Each record type gets its own parser, built for that record's simple fields only.
		this.parser = parser;
	}


	/**
	 * Gets the complex field type.
	 *
	 * @return the complex field type
	 */
	public ComplexFieldType getComplexFieldType() {
		return complexFieldType;
	}

	/**
	 * Sets the complex field type.
	 *
	 * @param complexFieldType the new complex field type
	 */
	public void setComplexFieldType(ComplexFieldType complexFieldType) {
		this.complexFieldType = complexFieldType;
	}

	/**
	 * Gets the parent tag.
	 *
	 * @return the parent tag
	 */
	public String getParentTag() {
		return parentTag;
	}
		
	/**
	 * Sets the parent tag.
	 *
	 * @param parentTag the new parent tag
	 */
	public void setParentTag(String parentTag) {
		this.parentTag = parentTag;
	}
	
}
