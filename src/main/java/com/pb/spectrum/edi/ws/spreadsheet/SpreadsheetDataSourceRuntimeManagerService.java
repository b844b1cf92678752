/*
 * Declares the web service contract for reading spreadsheet workbooks: workbook details, sheet
 * names, field names, detected field types and preview records. Each method reports read failures
 * as SpreadsheetRuntimeException.
 */
package com.pb.spectrum.edi.ws.spreadsheet;

import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.edi.spreadsheet.impl.SpreadsheetRuntimeException;
import com.pb.spectrum.edi.spreadsheet.impl.WorkbookInfo;
import com.pb.spectrum.iosdk.datasource.ws.FieldsDataTypeResponse;
import com.pb.spectrum.iosdk.datasource.ws.PreviewResponse;

import java.util.List;

import javax.jws.WebService;

@WebService
public interface SpreadsheetDataSourceRuntimeManagerService {
    
    WorkbookInfo getWorkbookInfo(String UrlString) throws SpreadsheetRuntimeException;

    String getDataFields(SpreadsheetDataSourceReaderConfiguration configuration) throws SpreadsheetRuntimeException;
    
    List<String> getSheetList(String URL) throws SpreadsheetRuntimeException;
    
    /**
     * Returns the type names detected from the records that the configuration reads, as computed
     * by the implementing class.
     */
    FieldsDataTypeResponse getDataType(SpreadsheetDataSourceReaderConfiguration config) throws SpreadsheetRuntimeException;

    PreviewResponse parseRecords(SpreadsheetDataSourceReaderConfiguration config) throws SpreadsheetRuntimeException;

}
