package com.pb.spectrum.edi.common.jdbc;

import com.truemesh.squiggle.Criteria;
import com.truemesh.squiggle.Table;
import com.truemesh.squiggle.output.Output;

import java.util.Set;

/**
 * Criteria that writes a raw where clause.
 */
public class WhereCriteria extends Criteria {
	public static final String WHERE = "WHERE";
	private String whereClause;
	
	/**
	 * Constructor
	 * 
	 * @param whereClause
	 */
	public WhereCriteria(String whereClause) {
		// Only checked when assertions are enabled.
		assert(whereClause != null);
		
		// Remove the where if specified
		this.whereClause = stripWhere(whereClause);
	}

	public void write(Output output) {
		// Spaces on both sides keep the clause apart from the text written around it.
		output.print(" ");
		output.print(whereClause);
		output.print(" ");
	}

	/**
	 * Remove the where keyword from the criteria if it exists
	 * at the beginning:
	 * 
	 *   SrcTemp.CUSTID BETWEEN '1' AND '10'"		
	 *   WHERE SrcTemp.CUSTID BETWEEN '1' AND '10'"		
	 *   where SrcTemp.CUSTID BETWEEN '1' AND '10'"
	 *   
	 * 
	 * @param whereClause
	 * @return the clause without a leading where keyword
	 */
	private String stripWhere(String whereClause) {
		// search for WHERE to see if it's there
		String upperClause = whereClause.toUpperCase().trim();
		
		// determine if the where is there
		int i = upperClause.indexOf(WHERE);
		
		// if where is found at first position then strip it
		if (i == 0 && upperClause.matches("(?s)" + WHERE + "\\b.*")) {
			// position of the keyword in the untrimmed input
			int start = whereClause.toUpperCase().indexOf(WHERE);

			// grab actual text from input where (need to check case)
			String keyword = whereClause.substring(start, start + WHERE.length());
			
			// replace 
			return whereClause.replaceFirst(keyword, "");
		}
		
		// otherwise return clause as is
		return whereClause;
	}

	public void addReferencedTablesTo(Set<Table> tables) {
		// no tables are referenced by a raw where clause
	}
}
