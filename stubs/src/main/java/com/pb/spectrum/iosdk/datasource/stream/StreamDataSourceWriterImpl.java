// Stand-in for the host's base of text-stream writers: it opens the configuration's URL for output (the
// URL's handler appends when its query says so) as text in its encoding; no header is written.
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.net.URLConnection;
import java.util.Map;

public abstract class StreamDataSourceWriterImpl implements DataSourceWriter
{
    private final StreamDataSourceWriterConfiguration configuration;
    private final Map<String, Serializable> systemOptions;
    private Writer writer;

    protected StreamDataSourceWriterImpl(StreamDataSourceWriterConfiguration configuration,
            Map<String, Serializable> systemOptions)
    {
        this.configuration = configuration;
        this.systemOptions = systemOptions;
    }

    @Override
    public void init() throws DataSourceException
    {
        try
        {
            URLConnection connection = configuration.getUrl().openConnection();
            connection.setDoOutput(true);
            writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), configuration.getEncoding()));
        }
        catch (IOException e)
        {
            throw new DataSourceException(e);
        }
    }

    public Writer getWriter()
    {
        return writer;
    }

    public StreamDataSourceWriterConfiguration getConfiguration()
    {
        return configuration;
    }

    public Map<String, Serializable> getSystemOptions()
    {
        return systemOptions;
    }

    @Override
    public void close() throws DataSourceException
    {
        if (writer != null)
        {
            try
            {
                writer.close();
            }
            catch (IOException e)
            {
                throw new DataSourceException(e);
            }
            finally
            {
                writer = null;
            }
        }
    }
}
