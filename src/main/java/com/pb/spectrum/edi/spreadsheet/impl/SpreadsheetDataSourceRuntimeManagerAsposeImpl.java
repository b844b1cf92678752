/*
 * Serves spreadsheet previews through the Aspose Cells library. It reads a capped batch of raw
 * records through a stream reader, lists a workbook's sheets and named ranges, and builds field
 * definitions for a chosen sheet, cell range or named range. Each entry point first passes the URL
 * through the injected URLPreprocessor, so both setters must be called before use. getDataFields
 * fills the range and fields of the configuration it is given, applies header names, and returns
 * that configuration marshalled to XML.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

import com.aspose.cells.License;
import com.aspose.cells.Name;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.pb.spectrum.api.fileserver.URLPreprocessor;
import com.pb.spectrum.edi.spreadsheet.DataRange;
import com.pb.spectrum.edi.spreadsheet.DataSelectionMode;
import com.pb.spectrum.edi.spreadsheet.NamedRange;
import com.pb.spectrum.edi.spreadsheet.SheetInfo;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceRuntimeManager;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReader;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.util.CellRangeAddress;

public class SpreadsheetDataSourceRuntimeManagerAsposeImpl implements SpreadsheetDataSourceRuntimeManager 
{
	private static final Log log = LogFactory.getLog(SpreadsheetDataSourceRuntimeManagerAsposeImpl.class);
	/**
	 * Upper bound on rows returned by one parseRecords call; it is also used when the caller asks
	 * for zero or a negative count.
	 */
	private static final int MAX_PARSE_RECORDS = 50;

	/**
	 * Builds the stream reader used by parseRecords from the configuration; it must be set before
	 * parseRecords is called.
	 */
	protected DataSourceReaderFactory dataSourceReaderFactory;

	/**
	 * Rewrites each incoming URL before it is opened; getWorkbookInfo checks the protocol of the
	 * rewritten URL, not the original one.
	 */
	protected URLPreprocessor urlPreprocessor;

	public void setDataSourceReaderFactory(DataSourceReaderFactory factory) {
		this.dataSourceReaderFactory = factory;
	}

	public void setUrlPreprocessor(URLPreprocessor urlPreprocessor) {
		this.urlPreprocessor = urlPreprocessor;
	}


	/**
	 * Nothing is acquired here; each request opens its own workbook or reader.
	 */
	public void start() 
	{
	}

	public void stop() 
	{
	}

	/**
	 * Parse the records from a spreadsheet data source reader configuration.
	 * Note that this function returns raw records and does not
	 * convert them into TableEntries.
	 * Errors from the data source reader are logged at trace level and
	 * rethrown as SpreadsheetRuntimeException.
	 * 
	 */
	@Override
	public List<List<Serializable>> parseRecords(
			StreamDataSourceReaderConfiguration config) throws SpreadsheetRuntimeException
			{
		//only a few records (max. MAX_PARSE_RECORDS) are transferred per call
		assert config != null;
		int maxRows = config.getMaxRows();
		// Clamps the request into 1..50: a maxRows of 0 or -3 becomes 50, 200 becomes 50, and 10
		// stays 10. The caller's configuration object is changed in place.
		if (maxRows>MAX_PARSE_RECORDS || maxRows<=0) {
			config.setMaxRows(MAX_PARSE_RECORDS);
		}

		List<List<Serializable>> records = new ArrayList<List<Serializable>>();
		StreamDataSourceReader reader = null;
		try {
			if (log.isTraceEnabled()) {
				log.trace("readRecords: "+config);
			}
			assert config.getMaxRows() >= 0;
			// The preprocessed URL is written back into config, so the reader built next opens the
			// rewritten location.
			config.setUrl(urlPreprocessor.preprocessUrl(config.getUrl()));
			reader = (StreamDataSourceReader)dataSourceReaderFactory.create(config,null);
			reader.init();
			List<Serializable> data;
			// Reading stops at the first null returned by parse.
			while ((data = reader.parse()) != null)  {
				records.add(data);
			}
		} catch (DataSourceException e) 
		{
			if (log.isTraceEnabled()) {
				log.trace("Error reading from data source: "+config+
						": "+e.getMessage(),e);
			}
			throw new  SpreadsheetRuntimeException(e);
		} catch (IOException e) {

			throw new  SpreadsheetRuntimeException(e);
		}
		
		finally
		{
			// Close failures are swallowed so that they cannot replace an exception already thrown
			// from the try block or turn a successful read into a failure.
			try {
				if (reader!=null) {
					reader.close();
				}
			} catch (DataSourceException e) {
				//ignore
			}
		}
		if (log.isTraceEnabled()) {
			log.trace("readRecords result="+records);
		}
		return records;
	}

	/**
	 * Applies the Aspose license and opens the workbook at the given URL.
	 */
	private Workbook openWorkbookFromUrl(String urlString) throws DataSourceException
	{
		// A fresh configuration carrying only the URL is handed to the workbook factory; every
		// other setting keeps the value the new object starts with.
		SpreadsheetDataSourceReaderConfiguration configuration = new SpreadsheetDataSourceReaderConfiguration();
		
		
        // The license resource is read from the classpath and applied on every open, before the
        // workbook is created.
        InputStream in = this.getClass().getResourceAsStream("/aspose/Aspose.Cells.lic");
        
        com.aspose.cells.License license = new com.aspose.cells.License();
        license.setLicense(in);
        try 
        {
        	URL url = urlPreprocessor.preprocessUrl(new URL(urlString));
        	configuration.setUrl(url);
        	InputStream input= configuration.getUrl().openConnection().getInputStream();
			Workbook workbook = new SpreadsheetWorkbookAsposeFactory(configuration)
			.createWorkbook(input);
			// A null workbook from the factory is reported as a file that could not be opened,
			// rather than failing later on a null dereference.
			if(workbook==null){
				throw new SpreadsheetRuntimeException("The selected file could not be opened");				
			}
			
			return workbook;

		} catch (IOException e) 
		{
			throw new DataSourceException(e);
		}
	}

	/**
	 * This method creates Workbook with the Url String passed from PreView/Preview All
	 * and gives the Metadata information of the List of all sheets in the Workbook and 
	 * List of all the namedRanges is also returned
	 * @param UrlString 
	 * @return
	 * @throws SpreadsheetRuntimeException
	 */
	@Override
	public WorkbookInfo getWorkbookInfo(String UrlString) throws SpreadsheetRuntimeException
	{


		WorkbookInfo response=new WorkbookInfo();
		try 
		{
			// The workbook is opened first, so an unreadable file fails here before any size
			// check; the URL is then parsed and preprocessed again for the protocol test.
			Workbook workbook = openWorkbookFromUrl(UrlString);			
			URL url = new URL(UrlString);
			url = urlPreprocessor.preprocessUrl(url);
			
 			if (url.getProtocol().equals("esfile")) 
 			{
					File file = new File(url.getPath());
				     // Integer division gives whole megabytes before widening to double. A
				     // 45,000,000-byte file gives 42, which exceeds 40 and sets the warning;
				     // 41,000,000 bytes gives 39 and sets no message.
				     double fileSize = file.length()/(1024 * 1024);
					 if(fileSize>40){
						 String msg="Preview operation will take some time for large files. The execution time would increase proportional to the size of the input file.";
					 	 response.setMessage(msg);
					 }
				           	
		    }else {
					// For a protocol other than esfile, no local File size is read, so the warning
					// is always set.
					String msg="Preview operation will take some time for large files. The execution time would increase proportional to the size of the input file.";
				 	response.setMessage(msg);
			}
			
				
			
			List<SheetInfo> sheetNameList=new ArrayList<SheetInfo>();
			List<NamedRange> namedRangeList=new ArrayList<NamedRange>();
			int numberOfSheets= workbook.getWorksheets().getCount();
			int numberOfNames = workbook.getWorksheets().getNames().getCount();
			for (int counter = 0; counter < numberOfSheets; counter++) {
				SheetInfo sheet=new SheetInfo();
				sheet.setSheetName(workbook.getWorksheets().get(counter).getName());		
				sheetNameList.add(sheet);
			}
			for (int namedRangeCounter = 0; namedRangeCounter < numberOfNames; namedRangeCounter++) {
				Name name= workbook.getWorksheets().getNames().get(namedRangeCounter);
				// Names with no target, a broken reference written as =#REF!, or no cell range are
				// left out of the result.
				if (name.getRefersTo()!= null && !(name.getRefersTo().equals("=#REF!")) && name.getRange() != null) 
				{
					NamedRange namedRange=new NamedRange();
					namedRange.setName(name.getText());
					namedRange.setSheetIndex(name.getSheetIndex());
					// Strips the leading '=', so =Sheet1!$A$1:$C$10 becomes Sheet1!$A$1:$C$10. The
					// sheet name is the text before '!', and the stored range is A1:C10, without
					// the sheet prefix or $ markers.
					String refersTo = name.getRange().getRefersTo().substring(1);
					namedRange.setSheetName(refersTo.substring(0, refersTo.indexOf('!')));
					namedRange.setDataRange(new DataRange(CellRangeAddress.valueOf(refersTo).formatAsString()));
					namedRangeList.add(namedRange);
				}

			}
			response.setSheetList(sheetNameList);
			response.setNamedRangeList(namedRangeList);
			return response;

		} catch (Exception e) {
			if (log.isTraceEnabled()) {
				log.trace("Error accessing the Spreadsheet: "+
						e.getMessage(),e);
			}
			throw new  SpreadsheetRuntimeException(e);
		}
	}

	/**
	 * This method creates Workbook with the Url String passed from PreView/Preview All
	 * and gives the list of all sheets in the Workbook
	 * @param urlString 
	 * @return
	 * @throws SpreadsheetRuntimeException
	 */
	@Override
	public List<String> getSheetList(String urlString) throws SpreadsheetRuntimeException {

		List<String> sheetNameList=new ArrayList<String>();
		try 
		{
			Workbook workbook = openWorkbookFromUrl(urlString);
			int numberOfSheets= workbook.getWorksheets().getCount();
			// Sheet names are returned in worksheet index order.
			for (int counter = 0; counter < numberOfSheets; counter++) {
				sheetNameList.add(workbook.getWorksheets().get(counter).getName());
			}
			return sheetNameList;
		}
		catch (DataSourceException e) {
			throw new SpreadsheetRuntimeException(e);
		}
	}
	/**
	 * Creates a string from the dataSource configuration
	 * @param configuration
	 * @return
	 * @throws SpreadsheetRuntimeException
	 */
	private String convertOutput(SpreadsheetDataSourceReaderConfiguration configuration) throws SpreadsheetRuntimeException {
		// Serializes the configuration, including the range and fields filled in by getDataFields,
		// to XML text; a new JAXB context is created on each call.
		StringWriter writer = new StringWriter();
		JAXBContext context;
		try {
			context = JAXBContext.newInstance(SpreadsheetDataSourceReaderConfiguration.class);
			Marshaller marshaller = context.createMarshaller(); 
			marshaller.marshal(configuration,writer);
		} catch (JAXBException e) {
			throw new SpreadsheetRuntimeException(e);
		}       
		return writer.toString();
	}

	/**
	 * 
	 * Set the field names when column header is checked
	 * 
	 * @param workbook
	 * @param configuration
	 * @throws SpreadsheetRuntimeException
	 */
	protected void setFieldNameFromHeader(Workbook workbook,
			SpreadsheetDataSourceReaderConfiguration configuration) throws SpreadsheetRuntimeException {
		// When header use is off, the field names produced by getFieldsFromRange are kept as they
		// are.
		if (configuration.getIsColumnHeaderRowChecked()) {
			CellRangeAddress rangeAddress = CellRangeAddress.valueOf(configuration.getDataRange().getDataRange());
			// Taking min and max makes the check independent of which corner row of the range was
			// written first.
			int firstRowOfSelection = Math.min(rangeAddress.getFirstRow(), rangeAddress.getLastRow());
			int lastRowOfSelection = Math.max(rangeAddress.getFirstRow(), rangeAddress.getLastRow());

			// columnHeaderRow counts from 1 within the selection. For range A3:D10, rows 2..9
			// (0-based) are selected: header row 1 maps to row 2 and header row 8 to row 9, while
			// header row 9 gives 10 and is rejected below.
			int actualHeaderRowInFile = firstRowOfSelection + configuration.getColumnHeaderRow() - 1;
			if(actualHeaderRowInFile > lastRowOfSelection){
				throw new SpreadsheetRuntimeException("Selected header row is beyond the last row of the selection");
			}
			Worksheet sheet = workbook.getWorksheets().get(configuration.getSelectedSheet());
			// A header row of 0 or less can push the index below the sheet start, so it is clamped
			// to the first row; a selection starting at row 0 with header row 0 gives -1, which
			// becomes 0.
			if(actualHeaderRowInFile < 0){
				actualHeaderRowInFile = 0;
			}
			SpreadsheetFieldAsposeUtility.assignHeaders(actualHeaderRowInFile, sheet, configuration);
		}
	}


	/**
	 * When a different mode is selected like sheet, namedRange or dataRange this method creates Workbook 
	 * and creates the fields for the given head index.
	 * @param configuration 
	 * @return
	 * @throws SpreadsheetRuntimeException
	 */
	@Override
	public String getDataFields(SpreadsheetDataSourceReaderConfiguration configuration) throws SpreadsheetRuntimeException
	{
		DataSelectionMode selection = configuration.getDataSelectionMode(); 
		try {
			Workbook workbook;
			// The configuration keeps the rewritten URL, so the XML returned at the end carries it
			// too.
			configuration.setUrl(urlPreprocessor.preprocessUrl(configuration.getUrl()));
			try{
				
				workbook = new SpreadsheetWorkbookAsposeFactory(configuration)
				.createWorkbook(configuration.getUrl().openConnection().getInputStream());
			}catch(FileNotFoundException ex){
				throw new SpreadsheetRuntimeException("There are no fields defined in the actual file",ex);
			}
			// Each of the three modes sets the configuration's data range and derives fields from
			// it. Any other mode leaves range and fields untouched but still goes through the
			// header step.
			if (selection == DataSelectionMode.SHEET_DATA){
				//Retrieving Range of the selected sheet
				DataRange range=SpreadsheetFieldAsposeUtility.getCompleteSheetRange(workbook,configuration.getSelectedSheet());
				// A null range means the sheet has no cells, so there is nothing to build fields
				// from.
				if(range==null){
					throw new SpreadsheetRuntimeException("The selected file is empty, no fields detected");
				}
				configuration.setDataRange(range);
				//Getting Columns
				List<Field> generatedFields = SpreadsheetFieldAsposeUtility.getFieldsFromRange(range);
				configuration.setFields(generatedFields);
			} else

				if (selection == DataSelectionMode.RANGE_DATA){
					DataRange range=configuration.getDataRange();
					// An open-ended range is closed with the bottom-right corner of the whole used
					// sheet: if the sheet spans A1:F200, the end becomes F200.
					if(range.getEndRange()==null)
					{
						CellRangeAddress completeSheetAddress = CellRangeAddress.valueOf(SpreadsheetFieldAsposeUtility.
								getCompleteSheetRange(workbook, configuration.getSelectedSheet()).getDataRange());
						String sheetAddress = completeSheetAddress.formatAsString();
						range.setEndRange(sheetAddress.substring(sheetAddress.indexOf(':')+1 )); 
					}					

					List<Field> generatedFields = SpreadsheetFieldAsposeUtility.getFieldsFromRange(range);
					configuration.setFields(generatedFields);
				}
				else if (selection == DataSelectionMode.NAMED_RANGE) {
					
					Name name = SpreadsheetFieldAsposeUtility.getRequiredNamedRange(configuration.getSelectedNamedRange(), workbook);
					// The range comes from the workbook's own name definition, while the sheet
					// name comes from the NamedRange object chosen by the caller.
					String refersToSheet = name.getRange().getRefersTo().substring(1);
					DataRange range=new DataRange(CellRangeAddress.valueOf(refersToSheet).formatAsString());
					configuration.setSelectedSheet(configuration.getSelectedNamedRange().getSheetName());
					configuration.setDataRange(range);
					List<Field> generatedFields = SpreadsheetFieldAsposeUtility.getFieldsFromRange(configuration.getDataRange());
					configuration.setFields(generatedFields);
				}
			// The header step runs only after the range is final, because it reads the
			// configuration's data range and selected sheet.
			setFieldNameFromHeader(workbook, configuration);


		}catch (DataSourceException | IOException e) {
			if (log.isTraceEnabled()) {
				log.trace("Error reading from data source: "+configuration+
						": "+e.getMessage(),e);
			}
			throw new  SpreadsheetRuntimeException(e);
		} 
		// The whole modified configuration, not just its fields, is returned as an XML string.
		return convertOutput(configuration);
	}
}
