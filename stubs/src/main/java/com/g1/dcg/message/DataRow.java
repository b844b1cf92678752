// Stand-in for the host's message row: column names and their values.
package com.g1.dcg.message;

public class DataRow
{
    private final String[] columnNames;
    private final String[] values;

    public DataRow(String[] columnNames, String[] values)
    {
        this.columnNames = columnNames;
        this.values = values;
    }

    public String[] getColumnNames()
    {
        return columnNames;
    }

    public String[] getValues()
    {
        return values;
    }
}
