// Stand-in for the host's sink stage: it writes every record of input port 0 through the injected writer
// factory; the records a writer rejects go to "sink_error_port" when that port is connected, and stop
// the stage otherwise.
package com.pb.spectrum.iosdk.datasource.stage;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterFactory;
import com.pb.spectrum.iosdk.datasource.RejectedRecordException;

public class Sink implements Stage
{
    private DataSourceWriterFactory dataSourceWriterFactory;

    public void setDataSourceWriterFactory(DataSourceWriterFactory dataSourceWriterFactory)
    {
        this.dataSourceWriterFactory = dataSourceWriterFactory;
    }

    @Override
    public void execute(StageContext context) throws StageException
    {
        DataSourceWriterConfiguration configuration = ((SinkSettings) context.getSettings()).getWriterConfiguration();
        if (!dataSourceWriterFactory.accepts(configuration))
        {
            throw new StageException("No writer for " + configuration.getClass().getName());
        }
        OutputPort errors = context.getOutputPort("sink_error_port");
        DataSourceWriter writer = null;
        try
        {
            writer = dataSourceWriterFactory.create(configuration, context);
            writer.init();
            DataMap record;
            while (!context.isCancelled() && (record = context.getInputPort(0).read()) != null)
            {
                try
                {
                    writer.write(record);
                }
                catch (RejectedRecordException e)
                {
                    reject(context, errors, e);
                }
            }
            DataSourceWriter closing = writer;
            writer = null;
            try
            {
                closing.close();
            }
            catch (RejectedRecordException e)
            {
                reject(context, errors, e);
            }
        }
        catch (DataSourceException e)
        {
            throw new StageException(e);
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (DataSourceException e)
                {
                    // the stage already fails with the first error
                }
            }
        }
    }

    private static void reject(StageContext context, OutputPort errors, RejectedRecordException e)
            throws RejectedRecordException
    {
        if (errors == null || !errors.isConnected())
        {
            throw e;
        }
        for (RejectedRecordException next = e; next != null; next = next.getNextException())
        {
            DataMap error = context.getInterface(DataMapFactory.class).create();
            error.putAll(next.getExceptionData());
            error.put("Status", "F");
            error.put("Status.Description", next.getMessage());
            errors.write(error);
        }
    }
}
