/*
 * Obtains the POI workbook a writer will fill. An existing file at the configured URL is parsed
 * with its format detected by WorkbookFactory, while a missing file yields a new empty
 * .xlsx-format workbook. No extension check is made.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SpreadsheetWriterbuilder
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

    public SpreadsheetWriterbuilder(SpreadsheetDataSourceWriterConfiguration configuration)
    {

        this.configuration = configuration;
    }

    public Workbook getWorkbookInfo() throws InvalidFormatException, IOException, GeneralSecurityException, DataSourceException
    {
        try {
            // Only FileNotFoundException is tolerated, leaving the stream null; other I/O errors
            // become DataSourceException.
            inputStream = configuration.getUrl().openConnection().getInputStream();
        } catch (IOException e) {
            if (!(e instanceof FileNotFoundException))
                throw new DataSourceException(e);
        }

        if (inputStream == null)
            workbook = new XSSFWorkbook();
        else
            try {
                workbook = WorkbookFactory.create(inputStream);
            } finally {
                // Closes the stream even when parsing fails, so a parse error propagates only
                // after the stream is closed.
                inputStream.close();
            }

        return workbook;

    }

}
