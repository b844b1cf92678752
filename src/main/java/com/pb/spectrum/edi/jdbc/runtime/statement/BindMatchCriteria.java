/*
 * Renders one SQL predicate that compares a table-qualified column with a JDBC bind marker, as a
 * Criteria the query library can write; UpdateStatement builds these for key columns.
 */
package com.pb.spectrum.edi.jdbc.runtime.statement;

import com.truemesh.squiggle.Column;
import com.truemesh.squiggle.Criteria;
import com.truemesh.squiggle.Table;
import com.truemesh.squiggle.output.Output;

import java.util.Set;

/**
 * Creates a "match" between one column and a bind variable.
 * For example, "MY_COLUMN = ?"
 */
public class BindMatchCriteria extends Criteria
{
    private Column column;
    private String matchType;
    
    public BindMatchCriteria(Column column, String matchType)
    {
        this.column = column;
        this.matchType = matchType;
    }

    public void write(Output out) 
    {
        // The column is qualified by its table's name, not an alias: column NAME of table CUST
        // with match type "=" prints "CUST.NAME = ?".
        out.
            print(column.getTable().getName()).print(".").print(column.getName()).
            print(' ').print(matchType).print(' ').print("?");
    }

    public void addReferencedTablesTo(Set<Table> tables) {}

}
