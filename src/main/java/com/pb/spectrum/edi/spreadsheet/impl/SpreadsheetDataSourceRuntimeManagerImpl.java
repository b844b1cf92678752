/*
 * Serves the same preview operations through Apache POI, opening workbooks with the
 * configuration's password via SpreadsheetWorkbookFactory. parseRecords reads a capped batch of
 * raw rows through a reader from the injected factory. getWorkbookInfo lists the sheets with their
 * full used ranges, plus the named ranges that point at cells. getDataFields fills the
 * configuration's range and fields for the selected mode, applies header names, and returns the
 * configuration as XML. Each call first preprocesses the URL, so both setters must run before use.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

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

import java.io.IOException;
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
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

public class SpreadsheetDataSourceRuntimeManagerImpl implements
SpreadsheetDataSourceRuntimeManager {
	private static final Log log = LogFactory.getLog(SpreadsheetDataSourceRuntimeManagerImpl.class);
	/**
	 * Upper bound on rows per parseRecords call; it also replaces zero or negative requests.
	 */
	private static final int MAX_PARSE_RECORDS = 50;

	protected DataSourceReaderFactory dataSourceReaderFactory;

	/**
	 * Rewrites each incoming URL before it is opened or handed to a reader.
	 */
	protected URLPreprocessor urlPreprocessor;

	public void setDataSourceReaderFactory(DataSourceReaderFactory factory) {
		this.dataSourceReaderFactory = factory;
	}

	public void setUrlPreprocessor(URLPreprocessor urlPreprocessor) {
		this.urlPreprocessor = urlPreprocessor;
	}


	public void start() {
	}

	public void stop() {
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
			StreamDataSourceReaderConfiguration config) throws SpreadsheetRuntimeException {
		//only a few records (max. MAX_PARSE_RECORDS) are transferred per call
		assert config != null;
		int maxRows = config.getMaxRows();
		// Clamps the request into 1..50: 0 or 120 becomes 50, while 20 stays 20. The caller's
		// configuration is changed in place.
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
			// The rewritten URL is stored in config, so the reader built from it opens that
			// location.
			config.setUrl(urlPreprocessor.preprocessUrl(config.getUrl()));
			reader = (StreamDataSourceReader)dataSourceReaderFactory.create(config,null);
			reader.init();
			List<Serializable> data;
			while ((data = reader.parse()) != null)  {
				records.add(data);
			}

		} catch (DataSourceException e) {
			if (log.isTraceEnabled()) {
				log.trace("Error reading from data source: "+config+
						": "+e.getMessage(),e);
			}
			throw new  SpreadsheetRuntimeException(e);
		} catch (IOException e) {

			throw new  SpreadsheetRuntimeException(e);
		} finally {
			// A failing close is ignored so that it cannot hide an exception from the read or fail
			// a read that succeeded.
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
	 * return workbook information
	 * {@inheritDoc}
	 */
	@Override
	public WorkbookInfo getWorkbookInfo(String UrlString) throws SpreadsheetRuntimeException
	{

		// Only the URL is set on this configuration, so the workbook is opened with whatever
		// password the new object starts with.
		SpreadsheetDataSourceReaderConfiguration configuration = new SpreadsheetDataSourceReaderConfiguration();
		WorkbookInfo response=new WorkbookInfo();
		try 
		{
			URL url = new URL(UrlString);
			url = urlPreprocessor.preprocessUrl(url);
			configuration.setUrl(url);
			Workbook workbook = new SpreadsheetWorkbookFactory(configuration)
			.createWorkbook(configuration.getUrl().openConnection().getInputStream(),configuration.getPassword());
			List<SheetInfo> sheetNameList=new ArrayList<SheetInfo>();
			List<NamedRange> namedRangeList=new ArrayList<NamedRange>();
			int numberOfSheets= workbook.getNumberOfSheets();
			int numberOfNames = workbook.getNumberOfNames();

			for (int counter = 0; counter < numberOfSheets; counter++) {
				SheetInfo sheet=new SheetInfo();
				sheet.setSheetName(workbook.getSheetName(counter));		
				// Each sheet entry also carries the full used range of that sheet.
				sheet.setSheetRange(SpreadsheetFieldUtility.getCompleteSheetRange(workbook,
						workbook.getSheetName(counter)));
				sheetNameList.add(sheet);
			}
			for (int namedRangeCounter = 0; namedRangeCounter < numberOfNames; namedRangeCounter++) {
				Name name=workbook.getNameAt(namedRangeCounter);
				NamedRange namedRange=new NamedRange();
				namedRange.setName(name.getNameName());
				namedRange.setSheetIndex(name.getSheetIndex());
				// valueOf receives the full refers-to formula, such as Sheet1!$A$1:$C$10, and
				// stores A1:C10. A name is added to the result only when both calls succeed.
				try {
					namedRange.setSheetName(name.getSheetName());
					namedRange.setDataRange(new DataRange(CellRangeAddress.valueOf(name.getRefersToFormula()).formatAsString()));
				} catch (IllegalArgumentException e) {
					continue; // the name refers to a constant or a formula, not to cells
				}
				namedRangeList.add(namedRange);


			}
			response.setSheetList(sheetNameList);
			response.setNamedRangeList(namedRangeList);
			return response;

		} catch (Exception e) {
			if (log.isTraceEnabled()) {
				log.trace("Error reading from data source: "+configuration+
						": "+e.getMessage(),e);
			}
			throw new  SpreadsheetRuntimeException(e);
		}
	}

	/**
	 * Sheet names are available through the sheet list of getWorkbookInfo; this call throws
	 * UnsupportedOperationException for every input.
	 */
	@Override
	public List<String> getSheetList(String urlString) throws SpreadsheetRuntimeException {
		throw new UnsupportedOperationException("This method is not supported");
	}

	/**
	 * return a string which represents the configuration
	 * 
	 * @param configuration
	 * @return
	 * @throws SpreadsheetRuntimeException stores all the possible exception
	 *             could be invoked.
	 */
	private String convertOutput(SpreadsheetDataSourceReaderConfiguration configuration) throws SpreadsheetRuntimeException {
		// Marshals the configuration, including the fields and range set by getDataFields, to an
		// XML string; a new JAXB context is created on each call.
		StringWriter writer = new StringWriter();
		JAXBContext context;
		try {
			context = JAXBContext.newInstance(SpreadsheetDataSourceReaderConfiguration.class);
			Marshaller marshaller = context.createMarshaller(); 
			marshaller.marshal(configuration,writer);

		} catch (JAXBException e) {
			throw new  SpreadsheetRuntimeException(e);
		}       
		return writer.toString();
	}


	/**
	 * return the field holds by the configuration
	 * 
	 * 
	 * @param configuration
	 * @return
	 * @throws SpreadsheetRuntimeException stores all the possible exception
	 *             could be invoked.
	 */
	@Override
	public String getDataFields(SpreadsheetDataSourceReaderConfiguration configuration) throws SpreadsheetRuntimeException
	{


		DataSelectionMode selection = configuration.getDataSelectionMode(); 
		List<Field> generatedFields = null;
		DataRange range = null;
		try {
			configuration.setUrl(urlPreprocessor.preprocessUrl(configuration.getUrl()));
			Workbook workbook = new SpreadsheetWorkbookFactory(configuration)
			.createWorkbook(configuration.getUrl().openConnection().getInputStream(),configuration.getPassword());

			// check the selection model of the configuration 
			if (selection == DataSelectionMode.SHEET_DATA){
				range=SpreadsheetFieldUtility.getCompleteSheetRange(workbook,configuration.getSelectedSheet());
				if(range==null){
					throw new SpreadsheetRuntimeException("The selected file is empty, no fields detected");
				}
				configuration.setDataRange(range);
				generatedFields = SpreadsheetFieldUtility.getFieldsFromRange(range);
				configuration.setFields(generatedFields);
			} else if (selection == DataSelectionMode.RANGE_DATA){
				// The caller's range is used exactly as given; an open-ended range is not
				// completed from the sheet.
				range=configuration.getDataRange();
				generatedFields = SpreadsheetFieldUtility.getFieldsFromRange(range);
				configuration.setFields(generatedFields);
			}

			else if (selection == DataSelectionMode.NAMED_RANGE) {

				Name name = SpreadsheetFieldUtility.getRequiredNamedRange(configuration.getSelectedNamedRange(), workbook);
				// The sheet comes from the workbook's name definition, and the range from its
				// refers-to formula with the sheet prefix dropped.
				configuration.setSelectedSheet(name.getSheetName());
				
				range=new DataRange(CellRangeAddress.valueOf(name.getRefersToFormula()).formatAsString());
				configuration.setDataRange(range);
				generatedFields = SpreadsheetFieldUtility.getFieldsFromRange(configuration.getDataRange());
				configuration.setFields(generatedFields);
			}
			// The header step runs last because it reads the final data range and selected sheet.
			setFieldNameFromHeader(workbook, configuration);
		} catch (Exception e) {
			if (log.isTraceEnabled()) {
				log.trace("Error reading from data source: "+configuration+
						": "+e.getMessage(),e);
			}
			throw new  SpreadsheetRuntimeException(e);
		}

		return convertOutput(configuration);
	}

	/**
	 * Set the field names when column header is checked
	 * 
	 * @param workbook
	 * @param configuration
	 * @throws SpreadsheetRuntimeException stores all the possible exception
	 *             could be invoked.
	 */
	protected void setFieldNameFromHeader(Workbook workbook,SpreadsheetDataSourceReaderConfiguration configuration) 
	throws SpreadsheetRuntimeException 
	{
		if (configuration.getIsColumnHeaderRowChecked()) {
			CellRangeAddress rangeAddress = CellRangeAddress.valueOf(configuration.getDataRange().getDataRange());
			int firstRowOfSelection = Math.min(rangeAddress.getFirstRow(), rangeAddress.getLastRow());
			int lastRowOfSelection = Math.max(rangeAddress.getFirstRow(), rangeAddress.getLastRow());

			// columnHeaderRow is 1-based within the selection: for B5:E20, rows 4..19 (0-based)
			// are selected, header row 1 maps to row 4, and header row 17 gives 20, which is
			// rejected.
			int actualHeaderRowInFile = firstRowOfSelection + configuration.getColumnHeaderRow() - 1;
			if(actualHeaderRowInFile > lastRowOfSelection){
				throw new SpreadsheetRuntimeException("Selected header row is beyond the last row of the selection");
			}
			// The sheet is looked up by the selected sheet name, which NAMED_RANGE mode has just
			// set from the name.
			Sheet sheet = workbook.getSheet(configuration.getSelectedSheet());
			SpreadsheetFieldUtility.assignHeaders(actualHeaderRowInFile, sheet, configuration);
		}

	}

}
