/*
 * Wraps caller-supplied condition text as a query-library Criteria. A leading WHERE keyword is
 * removed so the text can follow the one the surrounding statement writes. The text is written
 * verbatim between spaces and reports no referenced tables.
 */
package com.pb.spectrum.edi.jdbc.runtime.statement;

import com.truemesh.squiggle.Criteria;
import com.truemesh.squiggle.Table;
import com.truemesh.squiggle.output.Output;

import java.util.Set;

public class WhereCriteria extends Criteria
{
	public static final String WHERE="WHERE";

	private String whereClause;
		
	public WhereCriteria(String whereClause)
	{
		assert whereClause != null;
		this.whereClause = stripWhere(whereClause);
	}
	
	/* (non-Javadoc)
	 * @see com.truemesh.squiggle.output.Outputable#write(com.truemesh.squiggle.output.Output)
	 */
	public void write(Output output)
	{
		output.print(" ");
		output.print(this.whereClause);
		output.print(" ");
	}
	
	/**
	 * Removes a leading WHERE keyword (any case) from the criteria.
	 */
	private String stripWhere(String whereClause)
	{
		String upperClause = whereClause.toUpperCase();
		String actualValue;

		int index = upperClause.indexOf(WhereCriteria.WHERE);

		// The trimmed clause must start with WHERE as a whole word, so "WHEREVER x" and "a =
		// 'WHERE'" stay unchanged; on a match, the first occurrence found is that leading keyword.
		if (index > -1 && upperClause.trim().matches("(?s)" + WhereCriteria.WHERE + "\\b.*"))
		{
			int endIndex = index + WhereCriteria.WHERE.length();
			// Takes the keyword in its original case so it can be removed from the unmodified
			// text: "  where a = 1" becomes "   a = 1".
			actualValue = whereClause.substring(index, endIndex);
			return whereClause.replaceFirst(actualValue, "");
		}
	
		return whereClause;
	}
	

	/* (non-Javadoc)
	 * @see com.truemesh.squiggle.Criteria#addReferencedTablesTo(java.util.Set)
	 */
	public void addReferencedTablesTo(Set<Table> tables)
	{
	}	

}
