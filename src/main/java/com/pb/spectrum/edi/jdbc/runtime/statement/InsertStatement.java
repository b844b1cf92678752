package com.pb.spectrum.edi.jdbc.runtime.statement;

import com.truemesh.squiggle.Column;
import com.truemesh.squiggle.Table;
import com.truemesh.squiggle.output.Output;
import com.truemesh.squiggle.output.Outputable;
import com.truemesh.squiggle.output.ToStringer;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates an insert statement with a bind variable for each column:
 * INSERT INTO table (c1, c2) VALUES (?, ?)
 */
public class InsertStatement implements Outputable
{
    private Table table;
    private List<Column> columns = new ArrayList<Column>();

    public InsertStatement(Table table)
    {
        this.table = table;
    }

    public void addColumn(Column column)
    {
        columns.add(column);
    }

    public void write(Output output)
    {
        output.print("INSERT INTO ").print(table.getName()).print(" (");
        for (int i = 0; i < columns.size(); i++)
        {
            if (i > 0)
            {
                output.print(", ");
            }
            columns.get(i).write(output);
        }
        output.print(") VALUES (");
        for (int i = 0; i < columns.size(); i++)
        {
            output.print(i > 0 ? ", ?" : "?");
        }
        output.print(")");
    }

    public String toString()
    {
        return ToStringer.toString(this);
    }
}
