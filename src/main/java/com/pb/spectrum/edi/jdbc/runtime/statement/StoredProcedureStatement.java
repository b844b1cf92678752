/*
 * Builds a JDBC escape-syntax procedure call with one bind marker per registered parameter column.
 * When writing, the columns are only counted and their names never appear in the output. The
 * caller therefore binds values by position, in the order the columns were added.
 */
package com.pb.spectrum.edi.jdbc.runtime.statement;

import com.truemesh.squiggle.Column;
import com.truemesh.squiggle.Table;
import com.truemesh.squiggle.output.Output;
import com.truemesh.squiggle.output.Outputable;
import com.truemesh.squiggle.output.ToStringer;

import java.util.ArrayList;
import java.util.List;

public class StoredProcedureStatement implements Outputable
{
    private Table procedure;
    private List parameters = new ArrayList();
    
    public StoredProcedureStatement(Table procedure)
    {
        this.procedure = procedure;
    }
    
    public void addParameter(Column column)
    {
        parameters.add(column);
    }
    
    public void removeParameter(Column column)
    {
        // Removes only the first entry equal to the column, so a column added twice needs two
        // calls.
        parameters.remove(column);
    }
    
    public void write(Output output)
    {
        output.print("{call ");
        output.print(procedure.getName());
        
        output.print("(");
        output.indent();
        // Three parameters give "{call PROC(?, ?, ?)}" and none gives "{call PROC()}"; every
        // marker except the first is preceded by a comma.
        int count = parameters.size();
        for(int i=0; i<count; i++) 
        {
            if(i > 0) 
            {
                output.print(", ");
            }
            output.print("?");
        }

        output.unindent();
        output.print(")");

        output.println("}");
    }
        

    public String toString()
    {
        return ToStringer.toString(this);
    } 
}
