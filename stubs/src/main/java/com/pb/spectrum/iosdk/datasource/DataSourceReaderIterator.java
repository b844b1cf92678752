// Stand-in for the host's iterator over the records of an initialized reader; the reader is closed once
// the last record is handed out. A read error is thrown as DataSourceRuntimeException.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.stage.DataMap;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class DataSourceReaderIterator implements Iterator<DataMap>
{
    private final DataSourceReader reader;
    private DataMap next;
    private boolean done;

    public DataSourceReaderIterator(DataSourceReader reader)
    {
        this.reader = reader;
    }

    @Override
    public boolean hasNext()
    {
        if (next == null && !done)
        {
            try
            {
                next = reader.read();
                if (next == null)
                {
                    done = true;
                    reader.close();
                }
            }
            catch (DataSourceException | RecordParseException e)
            {
                throw new DataSourceRuntimeException(e);
            }
        }
        return next != null;
    }

    @Override
    public DataMap next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        DataMap record = next;
        next = null;
        return record;
    }
}
