// Stand-in for the host's list of message columns, in order.
package com.g1.dcg.message;

import java.util.ArrayList;
import java.util.List;

public class DataColumnList
{
    private final List<DataColumn> columns = new ArrayList<>();

    public void addColumn(DataColumn column)
    {
        columns.add(column);
    }
}
