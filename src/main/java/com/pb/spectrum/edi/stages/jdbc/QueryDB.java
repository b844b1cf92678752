/*
 * Runs a database lookup for each input record and writes the matching rows to the output port,
 * marking each one with a HasResults flag. The reader is built once from QueryDBSettings through
 * the injected factory and is used for every record. It is closed when the stage finishes, whether
 * or not an error occurred.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.QueryableDataSourceReader;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcQueryableDataSourceReaderConfiguration;

@DataflowStage(name = "querydb", isPalette = true, isService = false, isPassthrough = true,
               allowDynamicInputPorts = false, allowDynamicOutputPorts = false, remotable = false,
               settingsClass = QueryDBSettings.class )
public class QueryDB implements Stage {

    public static final String INPUT_PORT = "input_port";
    public static final String OUTPUT_PORT = "output_port";
    /**
     * Key added to output records: true on returned rows, and false on an input record passed
     * through because it found nothing.
     */
    public static final String HAS_RESULTS = "QueryDB.HasResults";

    private DataSourceReaderFactory dataSourceReaderFactory;

    /**
     * Must be called before execute, which uses the factory without a null check.
     */
    public void setDataSourceReaderFactory( DataSourceReaderFactory dataSourceReaderFactory )
    {
        this.dataSourceReaderFactory = dataSourceReaderFactory;
    }

    @Override
    public void execute( StageContext context ) throws StageException
    {
        QueryableDataSourceReader dataSourceReader = null;
        try
        {
            InputPort inputPort = context.getInputPort( INPUT_PORT );
            OutputPort outputPort = context.getOutputPort( OUTPUT_PORT );

            QueryDBSettings settings = (QueryDBSettings) context.getSettings();
            assert settings != null;

            JdbcQueryableDataSourceReaderConfiguration readerConfiguration = (JdbcQueryableDataSourceReaderConfiguration) settings.getReaderConfiguration();
            // No limits on a per-query basis
            readerConfiguration.setMaxRows( 0 );

            dataSourceReader = (QueryableDataSourceReader) dataSourceReaderFactory.create( readerConfiguration, context );
            dataSourceReader.init();
            DataMap dataMap;
            DataMap result;
            while (( dataMap = inputPort.read() ) != null)
            {
                dataSourceReader.query( dataMap );
                // Each input record is queried separately, so the flag resets for every record.
                boolean hasResults = false;
                while ((result = dataSourceReader.read()) != null)
                {
                    hasResults = true;
                    result.put(HAS_RESULTS, true);
                    outputPort.write(result);
                }
                // Records with no matching rows are dropped unless the configuration asks to keep
                // them. When kept, the input record itself is written with the flag set to false.
                if (!hasResults && readerConfiguration.isIncludeRecordsWithNoResults())
                {
                    dataMap.put( HAS_RESULTS, false );
                    outputPort.write( dataMap );
                }
            }

        }
        catch ( Throwable e )
        {
            // Wraps every exception and error, including assertion failures, as a StageException.
            throw new StageException( e );
        }
        finally
        {
            // Closes the reader on every exit path. If closing fails, its StageException replaces
            // any exception thrown from the try block.
            try
            {
                if ( dataSourceReader != null )
                {
                    dataSourceReader.close();
                }
            }
            catch ( DataSourceException e )
            {
                throw new StageException( e );
            }
        }
    }
}
