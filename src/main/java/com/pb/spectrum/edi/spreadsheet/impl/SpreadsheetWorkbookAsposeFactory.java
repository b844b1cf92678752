/*
 * Opens an Aspose workbook from a stream for reading, after checking that the configured path, or
 * an esfile URL's path, names an .xls or .xlsx file. The stream is always closed after the load
 * attempt, whether or not loading succeeds. Load and close failures both surface as
 * DataSourceException.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

import com.aspose.cells.LoadOptions;
import com.aspose.cells.MemorySetting;
import com.aspose.cells.Workbook;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceException;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SpreadsheetWorkbookAsposeFactory
{

  private static final Log log = LogFactory.getLog(SpreadsheetWorkbookAsposeFactory.class);
  private SpreadsheetDataSourceReaderConfiguration configuration = null;

  public SpreadsheetWorkbookAsposeFactory(SpreadsheetDataSourceReaderConfiguration configuration)
  {
    this.configuration = configuration;
  }

  public Workbook createWorkbook(InputStream inputStream) throws DataSourceException
  {

    Workbook workbook = null;

    boolean isExcel = isExcel();

    if (isExcel)
    {
      LoadOptions opt = new LoadOptions();
      // Asks Aspose to favour lower memory use while loading.
      opt.setMemorySetting(MemorySetting.MEMORY_PREFERENCE);

      try
      {
        workbook = new Workbook(inputStream, opt);
      }
      catch (InvalidKeyException e)
      {
        throw new DataSourceException("The file you are trying to access is password protected", e);
      }
      catch (Exception e)
      {
        throw new DataSourceException(e);
      }
      finally
      {
        try
        {
          // Closing here means callers must not reuse the stream; a failure to close becomes a
          // DataSourceException.
          inputStream.close();
        }
        catch (IOException e)
        {
          throw new DataSourceException(e);
        }
      }
    }
    else
    {
      log.error("The specified file format is not supported");

      throw new DataSourceException("Invalid file format specified");
    }

    return workbook;
  }

  protected boolean isExcel()
  {
    // A configured path takes precedence, and the URL is consulted only when the path is null and
    // the protocol is esfile. Any other URL counts as Excel. Extensions are compared in lower
    // case, so ".XLSX" also passes.
    if (configuration.getPath() != null)
    {
      if (!configuration.getPath().toLowerCase().endsWith(".xlsx") && !configuration.getPath().toLowerCase().endsWith(".xls"))
      {
        return false;
      }
    }
    else if ((configuration.getPath() == null) && configuration.getUrl().getProtocol().equals("esfile"))
    {
      if (!configuration.getUrl().getPath().toLowerCase().endsWith(".xlsx") && !configuration.getUrl().getPath().toLowerCase().endsWith(".xls"))
      {
        return false;
      }
    }

    return true;
  }
}
