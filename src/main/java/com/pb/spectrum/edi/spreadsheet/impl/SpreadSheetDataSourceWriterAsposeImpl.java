/*
 * Writes records into one worksheet with Aspose.Cells and saves the workbook on close. init()
 * builds the workbook from the configuration, drops an empty default sheet, and picks or adds the
 * target sheet; it then sets the start row and column and insert mode from the write-from
 * reference and the write mode. Each write() puts an optional header row on the first call, then
 * one data row, advancing the shared rowNumber. close() saves to the configuration URL. init()
 * must run first, and nothing is saved in preview mode or after a non-nullable field was null.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

import com.aspose.cells.Cell;
import com.aspose.cells.Row;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceWriterConfiguration;
import com.pb.spectrum.edi.spreadsheet.WriteMode;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterImpl;
import com.pb.spectrum.iosdk.datasource.stream.spreadsheet.SpreadsheetField;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.util.CellRangeAddress;

public class SpreadSheetDataSourceWriterAsposeImpl extends StreamDataSourceWriterImpl {
	
	private ParserFormatterScannerFactory formatterScannerFactory;
	private SpreadsheetDataSourceWriterConfiguration configuration = null;
	private Workbook workbook = null;
	private Worksheet sheet = null;
	private com.aspose.cells.Row row= null;
	private CellRangeAddress cellRange = null;
	/**
	 * Zero-based row that the next header or data row goes to; every row written advances it by
	 * one.
	 */
	private int rowNumber = 0;
	/**
	 * First column of every row, fixed after init().
	 */
	private int columnNumber = 0;
	/**
	 * Counts header and data rows written; zero means the header step has not run yet.
	 */
	private int rowWritten = 0;
	/**
	 * Set once in init(); when true, every write first opens a blank row so existing rows move
	 * down instead of being overwritten.
	 */
	private boolean insertRow;
	private boolean firstRowHeader;

	public List<String> sheetNames=new ArrayList<>();
	private static final String ESCLIENT_PROTOCOL = "esclient";
	private static final Log log = LogFactory.getLog(SpreadSheetDataSourceWriterAsposeImpl.class);

	public SpreadSheetDataSourceWriterAsposeImpl(SpreadsheetDataSourceWriterConfiguration configuration, Map<String, Serializable> systemOptions,
			ParserFormatterScannerFactory formatterScannerFactory) {
		super(configuration, systemOptions);
		this.configuration = configuration;
		this.formatterScannerFactory = formatterScannerFactory;
	}
	
	@Override
	public void init() throws DataSourceException {
		// Rejected before any workbook is built, so nothing is opened for an esclient URL.
		if (configuration.getUrl().getProtocol().equals(ESCLIENT_PROTOCOL)){
			throw new DataSourceException("esclient protocol is not supported in Write to Spreadsheet.");
		}
		firstRowHeader = configuration.getFirstRowColumnHeader(); 
    if (!configuration.isPreview()) {
			try {
				workbook = new SpreadsheetWriterAsposeBuilder(configuration).getWorkbookInfo();
			} 
				
			catch (InvalidFormatException e) {
				// Format errors are logged and rethrown with only their message.
				log.error(e.getMessage());
				throw new DataSourceException(e.getMessage());
			}
			sheetNames = getAvailableSheetNames(workbook);
			// A sheet named Sheet1 with no cells (getLastCell is null) is removed and the name
			// list rebuilt, so the saved file does not keep an empty default sheet beside the
			// target.
			if(sheetNames.contains("Sheet1")){//Remove default empty sheet
				Worksheet sheet=workbook.getWorksheets().get("sheet1");
				if(sheet.getCells().getLastCell()==null){
				workbook.getWorksheets().removeAt("sheet1");
				sheetNames = getAvailableSheetNames(workbook);
				}
			}
			
			// Get or create worksheet
			if (sheetNames.contains(configuration.getSelectedSheetName()))
				sheet = workbook.getWorksheets().get(configuration.getSelectedSheetName());
			else
				sheet = workbook.getWorksheets().add(configuration.getSelectedSheetName());
			// A reference such as B3 parses to zero-based row 2 and column 1, and writing starts
			// there; a -1 for a missing part falls back to 0. Without a reference both stay 0 and
			// insertRow stays false.
			if(configuration.getWriteDataFrom()!=null) {
				cellRange = CellRangeAddress.valueOf(configuration.getWriteDataFrom());
				int firstRow = cellRange.getFirstRow();
				int firstColumn = cellRange.getFirstColumn();

				rowNumber = (firstRow == -1) ? 0 : firstRow;
				columnNumber =  (firstColumn == -1) ? 0 : firstColumn;
			// Insert mode needs a mode other than CreateOrOverwrite and data past the start row:
			// for example, start row 2 with a max row of 5 shifts rows, while a max row of 2 is
			// overwritten in place.
			insertRow = (!configuration.getWriteMode().equals(WriteMode.CreateOrOverwrite)
					&& sheet.getCells().getMaxRow() > cellRange.getFirstRow());
			}

			// Append ignores the start row and continues after the last used row, so a max row of
			// 9 gives rowNumber 10; the insertRow value computed above still applies.
			if (configuration.getWriteMode().equals(WriteMode.Append))
				rowNumber = sheet.getCells().getMaxRow()+1;
				 
		}
	}
	private List<String> getAvailableSheetNames(Workbook workbook) {
		List<String> sheetList=new ArrayList<>();
		for(int i=0; i<workbook.getWorksheets().getCount();i++){
			sheetList.add(workbook.getWorksheets().get(i).getName());
		}
		return sheetList;
	}

	@Override
	public void write(DataMap data) throws DataSourceException {
		// The shift runs before the header step, so on a first call with a header both the header
		// and the data get an inserted row.
		if (insertRow)
			shiftRow(rowNumber);
		writeFieldRecord(configuration.getFields());
		
		writeCellValues(data, configuration.getFields());
		rowWritten++;
	}
	@Override
	public void close() throws DataSourceException {
		if (workbook == null)
			return;
		OutputStream outputStream = null;
		try {
			// The stream comes from the configuration URL's connection, so the file is written
			// only here, after all records.
			outputStream = configuration.getUrl().openConnection().getOutputStream();
		} catch (IOException e1) {
			throw new DataSourceException(e1);
		}
		try {
			// If saving fails, the stream is closed quietly and the error is wrapped; after a
			// successful save the stream is closed normally.
			workbook.save(outputStream, 0);
		} catch (IOException e) {
			IOUtils.closeQuietly(outputStream);
			throw new DataSourceException(e);
		} catch (Exception e) {
			IOUtils.closeQuietly(outputStream);
			throw new DataSourceException(e);
		}
		try {
			outputStream.close();
		} catch (IOException e) {
			throw new DataSourceException(e);
		}
	}
	
	/**
	 * Both branches insert a blank row at RowNum, pushing existing rows down by one, and keep that
	 * row in the row field.
	 */
	private void shiftRow(int RowNum) {
		row=sheet.getCells().getRow(RowNum);

	if(row!=null){
			sheet.getCells().getMaxRow();
			sheet.getCells().insertRow(RowNum);
			row=sheet.getCells().getRow(RowNum);
		} 
		else{
						sheet.getCells().insertRow(RowNum);
						row=sheet.getCells().getRow(RowNum);
		}
	}
	private void writeFieldRecord(List<Field> fields) {
		int column = columnNumber;
		Row row = getRowFromSheet(sheet, rowNumber);
		Cell cell=null;
		// Runs only on the first write: the field names go into rowNumber from columnNumber
		// rightward, then rowNumber and rowWritten advance so the data lands one row lower. With
		// the header off, nothing is written here.
		if(rowWritten==0){// only header from initial row no's
			if(firstRowHeader){
			for (Field f : fields) {
				cell = getCellFromRow(row, column);
			
					cell.setValue(f.getName());

				column++;
			}
			rowNumber++;
			rowWritten++;
			// A further blank row is inserted for the data row that follows the header.
			if (insertRow)
				shiftRow(rowNumber);
			}
		}
}
	
	private void writeCellValues(DataMap data, List<Field> fields) throws DataSourceException {
		int column = columnNumber;
		Row row = this.getRowFromSheet(sheet, rowNumber);
		Cell cell = null;
		for (int x = 0; x < fields.size(); x++) {
			Object object = data.get(fields.get(x).getName());
			cell = getCellFromRow(row, column);
			SpreadsheetField field = (SpreadsheetField) fields.get(x);
			
			// Booleans become boolean cells, Numbers become doubles (an Integer 7 is stored as
			// 7.0), and anything else becomes its toString text.
			if (object != null) {
				if (object instanceof Boolean)
					cell.putValue((Boolean) object);
				else if (object instanceof Number)
					cell.putValue(((Number) object).doubleValue());
				else
					cell.putValue(object.toString());
			}
			else {
				// A null in a nullable field clears the cell. A null in a non-nullable field drops
				// the workbook so that close() saves nothing, and the write fails.
				if ((field.isNullable())){
					cell.putValue((Object) null);					
				}
				else {
					workbook=null;
					throw new DataSourceException("field " + field.getName()
							+ " cannot be null or empty.");
				}
			}
			column++;
		}
		rowNumber++;
	}

	
	/**
	 * When Aspose returns no row, one is inserted at that position so that later cell access has a
	 * row.
	 */
	private Row getRowFromSheet(Worksheet sheet, int postion) {
		Row row = sheet.getCells().getRow(postion);
		if (row == null) {
			
			sheet.getCells().insertRow(postion);
			row=sheet.getCells().getRow(postion);
			
		}
		return row;
	}

	private Cell getCellFromRow(Row row, int column) {
		return row.get(column);
	}

}
