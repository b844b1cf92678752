/*
 * Generates a parameterized SQL UPDATE. Each non-key column becomes a "col = ?" assignment under
 * SET, and each key column becomes a "TABLE.col = ?" condition under WHERE, joined with AND. Both
 * lists keep insertion order, and every SET marker is printed before any WHERE marker, which fixes
 * the positions at which values must be bound. The two counts let a caller see whether there is
 * anything to set or anything to filter on.
 */
package com.pb.spectrum.edi.jdbc.runtime.statement;

import com.truemesh.squiggle.Column;
import com.truemesh.squiggle.Criteria;
import com.truemesh.squiggle.Table;
import com.truemesh.squiggle.output.Output;
import com.truemesh.squiggle.output.Outputable;
import com.truemesh.squiggle.output.ToStringer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Creates an update statement
 */
public class UpdateStatement implements com.truemesh.squiggle.output.Outputable
{
    private Table table;
    private List columns = new ArrayList();
    private List criteria = new ArrayList();

    public UpdateStatement(Table table)
    {
        this.table = table;
    }

    public void addColumn(Column column, boolean isPrimaryKey)
    {
        // Key columns never enter the SET list; they become equality criteria instead, so
        // removeColumn cannot take them back out.
        if(isPrimaryKey == false)
            columns.add(column);
        else
            addCriteria(column);
    }

    public void removeColumn(Column column)
    {
        columns.remove(column);
    }
    
    public int getColumnCount()
    {
        return columns.size();
    }
    
    public int getCriteriaCount()
    {
        return criteria.size();
    }

    public void write(Output output)
    {
        output.print("UPDATE ").print(table.getName()).println(" SET ");
        output.indent();

        this.appendUpdateList(output, columns, ",");

        output.unindent();

        // With no key columns the statement is written without any WHERE clause.
        if (criteria.size() > 0)
        {
            output.println(" WHERE ");
            output.indent();

            this.appendList(output, criteria, "AND");

            output.unindent();
        }
    }

    public String toString()
    {
        return ToStringer.toString(this);
    }


    /**
     * Adds criteria for equality test against a bind variable (eg "X = ?")
     */
    private void addCriteria(Column column)
    {
        Criteria equality = new BindMatchCriteria(column, "=");
        criteria.add(equality);
    }


    /**
     * Each entry is written followed by " = ?", with the separator after every entry but the last;
     * two columns give "<col1> = ?," and "<col2> = ?" on separate lines.
     */
    private void appendUpdateList(Output out, Collection collection, String seperator)
    {
        Iterator i = collection.iterator();
        boolean hasNext = i.hasNext();
        while(hasNext)
        {
            Outputable curr = (Outputable) i.next();
            // Looks ahead before writing so the separator can be left off the last entry.
            hasNext = i.hasNext();
            
            curr.write(out);
            out.print(" = ");
            out.print("?"); // each value is a bind variable
            if(hasNext)
            {
                out.print(seperator);
            }
            out.println();
        }
}

    private void appendList(Output out, Collection collection, String seperator)
    {
        Iterator i = collection.iterator();
        boolean hasNext = i.hasNext();

        while(hasNext)
        {
            Outputable curr = (Outputable) i.next();
            hasNext = i.hasNext();

            curr.write(out);
            // Two criteria print as "T.K1 = ? AND" and "T.K2 = ? " on separate lines; the space
            // keeps the keyword apart from the marker.
            out.print(' ');
            if(hasNext)
            {
                out.print(seperator);
            }
            out.println();
        }
    }
}
