/*
 * Base for schema builders: it holds the reader configuration and a stream reader, and counts the
 * rows and records read so far against two caps derived from the configured max rows. A subclass
 * implements buildSchema, reads through getReader, and calls incrementRowCount or
 * incrementRecordCount after each row or record, stopping once either returns true. Call init
 * before the first read and close afterwards; both only forward to the reader.
 */
package com.pb.spectrum.edi.variableformat.schema;

import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReader;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;

public abstract class AbstractSchemaBuilder
{ 
  protected static final String PATH_SEPERATOR = "/";	
  private VariableFormatDataSourceReaderConfiguration configuration;
  private StreamDataSourceReader reader;
  private long currentRowCount = 0;
  private long currentRecordCount = 0;
  private long maxRows;
  private long maxRecords;
  
  public AbstractSchemaBuilder(VariableFormatDataSourceReaderConfiguration configuration, StreamDataSourceReader reader)
  {
    this.configuration = configuration;
    this.reader = reader;
    // A max rows setting of zero or less means no record limit, so Integer.MAX_VALUE is used
    // instead; for example, 50 gives maxRecords 50 and maxRows 5000.
    maxRecords = (configuration.getMaxRows() > 0) ? configuration.getMaxRows() : Integer.MAX_VALUE;
    maxRows = maxRecords * 100;
  }
  
  public void init() throws DataSourceException
  {
    reader.init();
  }
  
  public void close() throws DataSourceException
  {
    reader.close();
  }
  
  public abstract VariableFormatDataSourceReaderConfiguration buildSchema() throws DataSourceException, RecordParseException;
  
  public VariableFormatDataSourceReaderConfiguration getConfiguration()
  {
    return configuration;
  }
  
  public StreamDataSourceReader getReader()
  {
    return reader;
  }
  
  public long getMaxRecords()
  {
    return maxRecords;
  }
  
  public long getMaxRows()
  {
    return maxRows;
  }
  
  public long getCurrentRowCount()
  {
    return currentRowCount;
  }
  
  public long getCurrentRecordCount()
  {
    return currentRecordCount;
  }
  
  public boolean incrementRowCount()
  {
    currentRowCount += 1;
    // Returns true once the count reaches the cap, not after it: with maxRows 5000, the 5000th
    // call returns true.
    if(currentRowCount < maxRows)
      return false;
    else
      return true;
  }
  
  public boolean incrementRecordCount()
  {
    currentRecordCount += 1;
    // Same rule as rows: with maxRecords 50, the 50th call returns true and the caller stops.
    if(currentRecordCount < maxRecords)
      return false;
    else
      return true;
  }
}
