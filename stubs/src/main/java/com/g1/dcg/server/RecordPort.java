// Stand-in for the dataflow engine's ports: an input port that hands out a list of records, or an
// output port that collects what the stage writes.
package com.g1.dcg.server;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.OutputPort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordPort implements InputPort, OutputPort
{
    private final List<DataMap> records;
    private final Iterator<DataMap> reader;

    public RecordPort(List<DataMap> records)
    {
        this.records = records;
        this.reader = records.iterator();
    }

    public RecordPort()
    {
        this(new ArrayList<>());
    }

    @Override
    public DataMap read()
    {
        return reader.hasNext() ? reader.next() : null;
    }

    @Override
    public synchronized void write(DataMap dataMap)
    {
        records.add(dataMap);
    }

    @Override
    public boolean isConnected()
    {
        return true;
    }

    public List<DataMap> getRecords()
    {
        return records;
    }
}
