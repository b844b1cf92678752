// Stand-in for the host's base of text-stream readers: it opens the configuration's URL (or, one after
// the other, the URLs a wildcard matched) as text in its encoding, counts the rows, and turns a row's
// values into a record (nextRecord: nextRow, then populateMap).
package com.pb.spectrum.iosdk.datasource.stream;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.type.TypeConverterException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RecordParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class StreamDataSourceReaderImpl implements StreamDataSourceReader
{
    private final StreamDataSourceReaderConfiguration configuration;
    private final Map<String, Serializable> systemOptions;
    private final DataMapFactory dataMapFactory;
    private Reader reader;

    /** Rows read so far, records skipped included. */
    protected long rowsRead;
    /** Records handed out so far. */
    protected long rowsWritten;
    /** The records to skip before the first one handed out (the configuration's first record is 1-based). */
    protected int firstRecord;
    /** The most records to hand out; 0 for all. */
    protected int maxRows;

    protected StreamDataSourceReaderImpl(StreamDataSourceReaderConfiguration configuration,
            Map<String, Serializable> systemOptions, DataMapFactory dataMapFactory)
    {
        this.configuration = configuration;
        this.systemOptions = systemOptions;
        this.dataMapFactory = dataMapFactory;
        firstRecord = Math.max(configuration.getFirstRecord() - 1, 0);
        maxRows = configuration.getMaxRows();
    }

    @Override
    public void init() throws DataSourceException
    {
        List<URL> urls = configuration.getListOfURLs().isEmpty()
                ? Collections.singletonList(configuration.getUrl()) : configuration.getListOfURLs();
        List<InputStream> streams = new ArrayList<>();
        try
        {
            for (URL url : urls)
            {
                streams.add(url.openConnection().getInputStream());
            }
            reader = new BufferedReader(new InputStreamReader(new SequenceInputStream(Collections.enumeration(streams)),
                    configuration.getEncoding()));
        }
        catch (IOException e)
        {
            for (InputStream stream : streams)
            {
                try
                {
                    stream.close();
                }
                catch (IOException ignored)
                {
                    // the first error is reported
                }
            }
            throw new DataSourceException(e);
        }
    }

    public Reader getReader()
    {
        return reader;
    }

    public StreamDataSourceReaderConfiguration getConfiguration()
    {
        return configuration;
    }

    public Map<String, Serializable> getSystemOptions()
    {
        return systemOptions;
    }

    public void incrementRowsRead()
    {
        rowsRead++;
    }

    public void incrementRowsWritten()
    {
        rowsWritten++;
    }

    /** Whether as many records as the most to read have been handed out. */
    public boolean isMaxRecordsSurpassed()
    {
        return maxRows > 0 && rowsWritten >= maxRows;
    }

    /**
     * The next record: the values of the next row under the configuration's fields; null at the end. A row
     * with a value its field's type can't take (a type converter refused it) is a malformed record.
     */
    protected DataMap nextRecord() throws IOException, RecordParseException, DataSourceException
    {
        DataMap data = dataMapFactory.create();
        List<Serializable> values;
        try
        {
            values = nextRow();
        }
        catch (DataSourceException e)
        {
            if (e.getCause() instanceof TypeConverterException)
            {
                throw new RecordParseException(e.getCause().getMessage(), null);
            }
            throw e;
        }
        if (values == null)
        {
            return null;
        }
        populateMap(data, configuration.getFields(), values);
        return data;
    }

    /** The values of the next row, or null at the end. */
    protected abstract List<Serializable> nextRow() throws IOException, DataSourceException;

    /** Puts each value under the name of its field; with a strict column count, the counts must agree. */
    @SuppressWarnings("rawtypes")
    protected void populateMap(DataMap data, List<Field> fields, List values) throws RecordParseException
    {
        if (configuration.isStrictlyEnforceColumnCount() && values.size() != fields.size())
        {
            throw new RecordParseException(String.format("expected %d values, found %d", fields.size(), values.size()),
                    values.toString());
        }
        for (int i = 0; i < fields.size(); i++)
        {
            data.put(fields.get(i).getName(), i < values.size() ? values.get(i) : null);
        }
    }

    @Override
    @SuppressWarnings("rawtypes")
    public List getSchema()
    {
        return configuration.getFields();
    }

    @Override
    public void close() throws DataSourceException
    {
        if (reader != null)
        {
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
                throw new DataSourceException(e);
            }
            finally
            {
                reader = null;
            }
        }
    }
}
