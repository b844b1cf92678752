// Stand-in for the host's row collector: keeps copies of the rows added, as records of the factory, in order.
package com.g1.cdq.util.rowcollector;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RowCollection
{
    private final DataMapFactory dataMapFactory;
    private final List<DataMap> rows = new ArrayList<>();

    public RowCollection(DataMapFactory dataMapFactory)
    {
        this.dataMapFactory = dataMapFactory;
    }

    public void add(Map<String, ?> row)
    {
        DataMap copy = dataMapFactory.create();
        copy.putAll(row);
        rows.add(copy);
    }

    public Iterator<DataMap> iterator()
    {
        return rows.iterator();
    }

    public void clear()
    {
        rows.clear();
    }
}
