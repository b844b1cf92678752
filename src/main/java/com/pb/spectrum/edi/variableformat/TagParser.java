package com.pb.spectrum.edi.variableformat;

/***
 * (Interface) Variable format tag parser allows to parse and retrieve a tag.
 * This provides method to retrieve the Tag and method to retrieve the associate data.
 *
 */
public interface TagParser {

	/***
	 * Parse a line to retrieve the tags
	 *
	 * @param line
	 */
	public void parse(String line);

	/**
	 * Returns the tag taken from the line last passed to parse.
	 */
	public String getTag();

	public String getData();

}
