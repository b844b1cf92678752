package com.pb.spectrum.edi.components.cache;

import java.util.ArrayList;

/**
 * Insertion-ordered list of column names that rejects duplicates.
 */
public class ColumnList extends ArrayList<String> {
	
	/**
	 * Overriden method which adds the element only if the element is not present in the list
	 */
	@Override
	public boolean add(String s) {
		// contains is a linear scan; a duplicate returns false and leaves the order unchanged.
		return (!this.contains(s)) && super.add(s);
	}

}
