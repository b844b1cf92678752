/*
 * Obtains the Aspose workbook a writer will fill. It reads the existing file at the configured URL
 * when there is one and starts an empty workbook when the file is missing. Only paths ending in
 * .xls or .xlsx, or an unset path, pass the format check; other paths raise
 * InvalidFormatException. The workbook is kept in a field as well as returned.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

import com.aspose.cells.LoadOptions;
import com.aspose.cells.MemorySetting;
import com.aspose.cells.Workbook;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public class SpreadsheetWriterAsposeBuilder
{
    
    /**
     * The configuration for the data source writer
     */
    private SpreadsheetDataSourceWriterConfiguration configuration;

    /**
     * Input stream for reading an existing workbook at the configured URL
     */
    private InputStream inputStream = null;
    private Workbook workbook = null;

    /**
     * Logger
     */
    private static final Log log = LogFactory.getLog(SpreadsheetWriterAsposeBuilder.class);

    public SpreadsheetWriterAsposeBuilder(SpreadsheetDataSourceWriterConfiguration configuration)
    {

        this.configuration = configuration;
    }


    public Workbook getWorkbookInfo() throws DataSourceException, InvalidFormatException
    {
        boolean isExcel = isExcel();

        if (isExcel)
        {
            try
            {
                // A FileNotFoundException means no file exists yet and leaves inputStream null,
                // which selects a new empty workbook; any other I/O error aborts.
                inputStream = configuration.getUrl().openConnection().getInputStream();
            }
            catch (IOException e)
            {
                if (!(e instanceof FileNotFoundException))
                {
                    throw new DataSourceException(e);
                }
            }

            if (inputStream == null)
            {
                LoadOptions opt = new LoadOptions();
                opt.setMemorySetting(MemorySetting.MEMORY_PREFERENCE);
                workbook = new Workbook();
            }
            else
            {
                LoadOptions opt = new LoadOptions();
                opt.setMemorySetting(MemorySetting.MEMORY_PREFERENCE);

                try
                {
                    // Load errors are logged and wrapped. The stream is closed in every case, and
                    // a close failure is only logged, so it never replaces the load result.
                    workbook = new Workbook(inputStream, opt);
                }
                catch (Exception e)
                {
                	log.error(e.getMessage());
                    throw new DataSourceException(e);
                }
                finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						log.error(e.getMessage());
					}
                }
            }
        }
        else
        {
            throw new InvalidFormatException("invalid format");
        }

        return workbook;
    }

    protected boolean isExcel()
    {
        // Only the path is checked, in lower case; a null path is accepted as Excel.
        if (configuration.getPath() != null)
        {
            if (!configuration.getPath().toLowerCase().endsWith(".xlsx") && !configuration.getPath().toLowerCase().endsWith(".xls"))
            {
                return false;
            }

        }

            return true;
    }

}
