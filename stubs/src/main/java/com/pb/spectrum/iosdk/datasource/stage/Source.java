// Stand-in for the host's source stage: it reads every record of its settings' data source through the
// injected reader factory and writes it to output port 0; a record that can't be parsed goes to
// "error_port" when that port is connected.
package com.pb.spectrum.iosdk.datasource.stage;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.RecordParseException;

public class Source implements Stage
{
    private DataSourceReaderFactory dataSourceReaderFactory;

    public void setDataSourceReaderFactory(DataSourceReaderFactory dataSourceReaderFactory)
    {
        this.dataSourceReaderFactory = dataSourceReaderFactory;
    }

    @Override
    public void execute(StageContext context) throws StageException
    {
        DataSourceReaderConfiguration configuration = ((SourceSettings) context.getSettings()).getReaderConfiguration();
        if (!dataSourceReaderFactory.accepts(configuration))
        {
            throw new StageException("No reader for " + configuration.getClass().getName());
        }
        OutputPort output = context.getOutputPort(0);
        OutputPort errors = context.getOutputPort("error_port");
        DataSourceReader reader = null;
        try
        {
            reader = dataSourceReaderFactory.create(configuration, context);
            reader.init();
            while (!context.isCancelled())
            {
                DataMap record;
                try
                {
                    record = reader.read();
                }
                catch (RecordParseException e)
                {
                    if (errors != null && errors.isConnected())
                    {
                        DataMap error = context.getInterface(DataMapFactory.class).create();
                        error.put("Record", e.getRecord());
                        error.put("Reason", e.getReason());
                        error.put("Status", "F");
                        errors.write(error);
                    }
                    continue;
                }
                if (record == null)
                {
                    break;
                }
                output.write(record);
            }
        }
        catch (DataSourceException e)
        {
            throw new StageException(e);
        }
        finally
        {
            close(reader);
        }
    }

    private static void close(DataSourceReader reader) throws StageException
    {
        if (reader != null)
        {
            try
            {
                reader.close();
            }
            catch (DataSourceException e)
            {
                throw new StageException(e);
            }
        }
    }
}
