package com.pb.spectrum.edi.variableformat.impl;

import com.pb.spectrum.edi.variableformat.TagParser;

/**
 * A tag parser based on fixed width tags used when reading an input stream
 */
public class FixedWidthTagParser implements TagParser {
	// the fixed widht of the tag field
	private int tagWidth;
	private String tag;
	private String data;
	// the position of the tag in the line
	private int tagStartPosition  = 1;
	/**
	 * When true, the data is the whole line with the tag still in it, so field positions count
	 * from the start of the line.
	 */
	private final boolean fixed_width;

	/**
	 * Constructs a TagParser using a fixed width
	 * @param tagWidth the width of the tag field expressed in characters
	 */
	public FixedWidthTagParser(int tagWidth) {
		this.tagWidth = tagWidth;
		// This constructor takes the tag from position 1 and strips it from the data.
		fixed_width = false;
	}

	public FixedWidthTagParser(int tagWidth, int tagPosition, boolean fixedWidth) {
		this.tagWidth = tagWidth;
		tagStartPosition = tagPosition;
		fixed_width = fixedWidth;
	}
	/**
	 * Parses the tag and data from the input string
	 * @param record the input string from the stream
	 * @see TagParser#parse(java.lang.String)
	 */
	public void parse(String record) {
		// tagStartPosition is 1-based. With position 1 and width 3, "HDR123" gives tag "HDR" and
		// data "123". Because the test is strict, a line no longer than the tag end is all tag,
		// with null data.
		if (tagStartPosition - 1 + tagWidth < record.length()) {
			tag = record.substring(tagStartPosition - 1, tagStartPosition+tagWidth-1).trim();
			if(fixed_width)
			{
				data = record;
			}
			else
			{
				data = record.substring(tagStartPosition - 1 + tagWidth);
			}
		} else {
			tag = record.trim();
			data = null;
		}
	}

	/**
	 * Gets the tag
	 * @see TagParser#getTag()
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * Gets the data associated with the tag
	 * @see TagParser#getData()
	 */
	public String getData() {
		return data;
	}
}
