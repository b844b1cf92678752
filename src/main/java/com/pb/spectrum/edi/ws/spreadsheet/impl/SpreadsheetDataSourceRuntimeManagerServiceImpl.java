/*
 * Exposes the spreadsheet runtime operations as a web service by handing each call to one of two
 * injected SpreadsheetDataSourceRuntimeManager instances.
 * SpreadsheetFieldAsposeUtility.isAsposeMode() is read on every call, so each request goes wholly
 * to the Aspose-backed manager or wholly to the default one. Workbook, sheet and field lookups
 * return the manager's result unchanged. parseRecords wraps each parsed row in a PreviewRecord,
 * and getDataType feeds the parsed rows plus the conversion configuration to a
 * FieldDataTypeScanner. All three collaborators arrive through setters and must be set before any
 * service method runs.
 */
package com.pb.spectrum.edi.ws.spreadsheet.impl;

import com.g1.dcg.manager.Manager;
import com.g1.dcg.stage.type.ConversionManager;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceRuntimeManager;
import com.pb.spectrum.edi.spreadsheet.impl.SpreadsheetFieldAsposeUtility;
import com.pb.spectrum.edi.spreadsheet.impl.SpreadsheetRuntimeException;
import com.pb.spectrum.edi.spreadsheet.impl.WorkbookInfo;
import com.pb.spectrum.edi.ws.spreadsheet.SpreadsheetDataSourceRuntimeManagerService;
import com.pb.spectrum.iosdk.datasource.stream.scanner.FieldDataTypeScanner;
import com.pb.spectrum.iosdk.datasource.ws.FieldsDataTypeResponse;
import com.pb.spectrum.iosdk.datasource.ws.PreviewRecord;
import com.pb.spectrum.iosdk.datasource.ws.PreviewResponse;

import java.io.Serializable;
import java.util.List;

import javax.jws.WebService;

@Manager
@WebService(serviceName = "SpreadsheetDataSourceRuntimeManagerService",
portName = "SpreadsheetDataSourceRuntimeManagerServicePortType",
endpointInterface = "com.pb.spectrum.edi.ws.spreadsheet.SpreadsheetDataSourceRuntimeManagerService",
targetNamespace = "http://spreadsheet.ws.edi.spectrum.pb.com")
public class SpreadsheetDataSourceRuntimeManagerServiceImpl implements SpreadsheetDataSourceRuntimeManagerService {

    /**
     * Manager used when Aspose mode is off.
     */
    private SpreadsheetDataSourceRuntimeManager spreadsheetDataSourceRuntimeManager;
    /**
     * Manager used when Aspose mode is on; both managers share one interface, so only the mode
     * check decides which one a call reaches.
     */
    private SpreadsheetDataSourceRuntimeManager spreadsheetDataSourceRuntimeAsposeManager;
    /**
     * Supplies the conversion configuration that getDataType passes to the type scanner; no other
     * method reads it.
     */
    private ConversionManager conversionManager;

    public void setSpreadsheetDataSourceRuntimeManager(SpreadsheetDataSourceRuntimeManager rumtimeManager) {
        this.spreadsheetDataSourceRuntimeManager = rumtimeManager;
    }

    public void setSpreadsheetDataSourceRuntimeAsposeManager(SpreadsheetDataSourceRuntimeManager asposeManager) {
        this.spreadsheetDataSourceRuntimeAsposeManager = asposeManager;
    }

    public void setConversionManager(ConversionManager conversionManager) {
        this.conversionManager = conversionManager;
    }

    @Override
    public WorkbookInfo getWorkbookInfo(String UrlString) throws SpreadsheetRuntimeException {
        // The mode is read on each call rather than stored, and the selected manager's result is
        // returned as is.
        if(SpreadsheetFieldAsposeUtility.isAsposeMode()) {
            return spreadsheetDataSourceRuntimeAsposeManager.getWorkbookInfo(UrlString);
        }
        return spreadsheetDataSourceRuntimeManager.getWorkbookInfo(UrlString);
    }

    @Override
    public String getDataFields(SpreadsheetDataSourceReaderConfiguration configuration)
    throws SpreadsheetRuntimeException {
        if(SpreadsheetFieldAsposeUtility.isAsposeMode()) {
            return spreadsheetDataSourceRuntimeAsposeManager.getDataFields(configuration);
        }
        return spreadsheetDataSourceRuntimeManager.getDataFields(configuration);
    }

    @Override
    public List<String> getSheetList( String url) throws SpreadsheetRuntimeException {
        if(SpreadsheetFieldAsposeUtility.isAsposeMode()) {
            return spreadsheetDataSourceRuntimeAsposeManager.getSheetList(url);
        }
        return spreadsheetDataSourceRuntimeManager.getSheetList(url);
    }


    @Override
    public FieldsDataTypeResponse getDataType(SpreadsheetDataSourceReaderConfiguration config)
    throws SpreadsheetRuntimeException {
        // A new scanner and a new response are made per call, so nothing is kept between requests.
        // The chosen manager parses all rows into a list before detection starts, and the
        // scanner's list of type names becomes the response's field types.
        FieldsDataTypeResponse fieldsDataTypeResponse = new FieldsDataTypeResponse();
        List<String> record;
        FieldDataTypeScanner fieldDataTypeScanner = new FieldDataTypeScanner();
        if(SpreadsheetFieldAsposeUtility.isAsposeMode()) {
            record = fieldDataTypeScanner.detectFieldDataType(
                spreadsheetDataSourceRuntimeAsposeManager.parseRecords(config),
                conversionManager.getConversionConfiguration());
            fieldsDataTypeResponse.setFieldsType(record);
        }else {
            record = fieldDataTypeScanner.detectFieldDataType(
                spreadsheetDataSourceRuntimeManager.parseRecords(config),
                conversionManager.getConversionConfiguration());
            fieldsDataTypeResponse.setFieldsType(record);
        }
        return fieldsDataTypeResponse;
    }

    @Override
    public PreviewResponse parseRecords(SpreadsheetDataSourceReaderConfiguration config)
    throws SpreadsheetRuntimeException {
        // Rows are copied in the order the manager returns them, one PreviewRecord per row; an
        // empty row list yields a response to which no records are added.
        PreviewResponse response;
        if(SpreadsheetFieldAsposeUtility.isAsposeMode()) {
            List<List<Serializable>> records = spreadsheetDataSourceRuntimeAsposeManager.parseRecords(config);
            response = new PreviewResponse();
            for (List<Serializable> record : records) {
                response.addRecord(new PreviewRecord(record));
            }
        }else{
            List<List<Serializable>> records = spreadsheetDataSourceRuntimeManager.parseRecords(config);
            response = new PreviewResponse();
            for (List<Serializable> record : records) {
                response.addRecord(new PreviewRecord(record));
            }
        }
        return response;
    }


}
