/*
 * Contract for reading spreadsheets: it parses records for a reader configuration, describes a
 * workbook and lists its sheets by path, and builds data field text from a spreadsheet reader
 * configuration. Every operation reports failure through SpreadsheetRuntimeException.
 */
package com.pb.spectrum.edi.spreadsheet;

import com.pb.spectrum.edi.spreadsheet.impl.SpreadsheetRuntimeException;
import com.pb.spectrum.edi.spreadsheet.impl.WorkbookInfo;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReaderConfiguration;

import java.io.Serializable;
import java.util.List;

public interface SpreadsheetDataSourceRuntimeManager {

    public List< List< Serializable > > parseRecords(
            StreamDataSourceReaderConfiguration configuration)
            throws SpreadsheetRuntimeException;

    public WorkbookInfo getWorkbookInfo(String path)
            throws SpreadsheetRuntimeException;

    public List< String > getSheetList(String filepath)
            throws SpreadsheetRuntimeException;

    public String getDataFields(SpreadsheetDataSourceReaderConfiguration configuration) throws SpreadsheetRuntimeException;
}
