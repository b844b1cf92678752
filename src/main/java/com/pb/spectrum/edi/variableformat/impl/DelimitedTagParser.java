package com.pb.spectrum.edi.variableformat.impl;

import com.pb.spectrum.edi.variableformat.TagParser;

/**
 * The default tag parser - uses delimited strings as tags read from
 * the input stream
 */
public class DelimitedTagParser implements TagParser {
	private char delimiter;
	private String tag;
	private String data;

	/**
	 * Constructs a tag parser without a delimiter; see setDelimiter
	 */
	public DelimitedTagParser() {
	}

	/**
	 * Constructs a tag parser using a delimiter
	 * @param delimiter the char used as a delimeter when reading the tag
	 */
	public DelimitedTagParser(Character delimiter) {
		this.delimiter = delimiter.charValue();
	}

	/**
	 * Sets the delimiter used
	 * @param delimiter the char used as a delimeter when reading the tag
	 */
	public void setDelimiter(Character delimiter) {
		this.delimiter = delimiter.charValue();
	}

	/**
	 * Parses the tag from the input string, delimeted by the indicated
	 * delimiter.
	 * @param record the input string read from the streamin scanner
	 * @see TagParser#parse(java.lang.String)
	 */
	public void parse(String record) {
		// Only the first delimiter splits the tag from the data. Later delimiters stay in the data
		// for the tag's own field parser.
		int indexOfDelimiter = record.indexOf(delimiter);
		tag = (indexOfDelimiter != -1) ? record.substring(0, indexOfDelimiter).trim() : record.trim();
		// With ',' as delimiter, "HDR,a,b" gives tag "HDR" and data "a,b", and "HDR" gives data
		// null. The tag is trimmed but the data is not. Null data is read as a line with no
		// values.
		data = (indexOfDelimiter != -1) ? record.substring(indexOfDelimiter + 1) : null;
	}

	/**
	 * Gets the Tag (the portion of the input that precedes the delimeter)
	 * @see TagParser#getTag()
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Gets the data
	 * @see TagParser#getData()
	 */
	public String getData() {
		return data;
	}
}
