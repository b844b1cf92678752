/*
 * Writes records into one sheet with Apache POI. init() loads or builds the workbook through
 * SpreadsheetWriterbuilder, gets or creates the target sheet, and sets start row, column and
 * insert mode. write() adds an optional header on the first call, then one data row per record.
 * close() recomputes formulas and writes the workbook to the configuration URL. Position state in
 * rowNumber, columnNumber and rowWritten carries across calls, so init() must come first; in
 * preview mode no workbook is built and close() writes nothing.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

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
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SpreadSheetDataSourceWriterImpl extends StreamDataSourceWriterImpl {
	
	private ParserFormatterScannerFactory formatterScannerFactory;
	private SpreadsheetDataSourceWriterConfiguration configuration = null;
	private Workbook workbook = null;
	private Sheet sheet = null;
	private Row row= null;
	private CellRangeAddress cellRange = null;
	/**
	 * Zero-based row for the next header or data row; each row written advances it.
	 */
	private int rowNumber = 0;
	private int columnNumber = 0;
	private int rowWritten = 0;
	/**
	 * Fixed in init(); when true, every write opens a fresh row so later rows move down.
	 */
	private boolean insertRow;
	private boolean firstRowHeader;
	public List<String> sheetNames=new ArrayList<>();
	private static final String ESCLIENT_PROTOCOL = "esclient";
	public SpreadSheetDataSourceWriterImpl(SpreadsheetDataSourceWriterConfiguration configuration, Map<String, Serializable> systemOptions,
			ParserFormatterScannerFactory formatterScannerFactory) {
		super(configuration, systemOptions);
		this.configuration = configuration;
		this.formatterScannerFactory = formatterScannerFactory;
	}
	
	@Override
	public void init() throws DataSourceException {
		if (configuration.getUrl().getProtocol().equals(ESCLIENT_PROTOCOL)){
			throw new DataSourceException("esclient protocol is not supported in Write to Spreadsheet.");
		}
		firstRowHeader = configuration.getFirstRowColumnHeader();  
		if (!configuration.isPreview()) {
			try {
				workbook = new SpreadsheetWriterbuilder(configuration).getWorkbookInfo();
			} 
				
			catch (InvalidFormatException | IOException | GeneralSecurityException e) {
				// Format, I/O and security errors from building the workbook are all wrapped in
				// DataSourceException.
				throw new DataSourceException(e);
			}
			// The name list decides between reusing the selected sheet and creating one with that
			// name; unlike the Aspose writer, no default sheet is removed.
			sheetNames = getAvailableSheetNames(workbook);
			// Get or create worksheet
			if (sheetNames.contains(configuration.getSelectedSheetName()))
				sheet = workbook.getSheet(configuration.getSelectedSheetName());
			else
				sheet = workbook.createSheet(configuration.getSelectedSheetName());
			// A reference such as C5 gives zero-based row 4 and column 2; a -1 for a missing part
			// falls back to 0.
			if(configuration.getWriteDataFrom()!=null) {
				cellRange = CellRangeAddress.valueOf(configuration.getWriteDataFrom());
				int firstRow = cellRange.getFirstRow();
				int firstColumn = cellRange.getFirstColumn();

				rowNumber = (firstRow == -1) ? 0 : firstRow;
				columnNumber =  (firstColumn == -1) ? 0 : firstColumn;
			// Insert mode compares the last row index with the start row: for example, start row 4
			// and last row 10 means rows from the start onward are pushed down on each write.
			insertRow = (!configuration.getWriteMode().equals(WriteMode.CreateOrOverwrite)
					&& sheet.getLastRowNum() > cellRange.getFirstRow());
			}

			// Append continues after the last row index, so a last row of 10 gives rowNumber 11.
			if (configuration.getWriteMode().equals(WriteMode.Append))
				rowNumber = sheet.getLastRowNum()+1;
				 
		}
	}
	private List<String> getAvailableSheetNames(Workbook workbook) {
		List<String> sheetList=new ArrayList<>();
		for(int i=0; i<workbook.getNumberOfSheets();i++){
			sheetList.add(workbook.getSheetName(i));
		}
		return sheetList;
	}

	@Override
	public void write(DataMap data) throws DataSourceException {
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
			outputStream = configuration.getUrl().openConnection().getOutputStream();
		} catch (IOException e1) {
			throw new DataSourceException(e1);
		}
		try {
			// evaluateAll recomputes every formula before writing, so the saved file holds current
			// cached results for cells that depend on written values.
			workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
			workbook.write(outputStream);

		} catch (IOException e) {
			IOUtils.closeQuietly(outputStream);
			throw new DataSourceException(e);
		} catch (RuntimeException e) {
			// Runtime errors also close the stream quietly, but they are rethrown as they are
			// rather than wrapped.
			IOUtils.closeQuietly(outputStream);
			throw e;
		}
		try {
			outputStream.close();
		} catch (IOException e) {
			throw new DataSourceException(e);
		}
	}
	
	/**
	 * An existing row at RowNum moves down by one together with every row after it, and an empty
	 * row is created in its place; when no row exists there, it is simply created.
	 */
	private void shiftRow(int RowNum) {
		row=sheet.getRow(RowNum);

	if(row!=null){
			int Lastrows=sheet.getLastRowNum();
			sheet.shiftRows(RowNum, Lastrows, 1);
			row=sheet.createRow(RowNum);
		} 
		else{
						row=sheet.createRow(RowNum);	
		}
	}
	private void writeFieldRecord(List<Field> fields) {
		int column = columnNumber;
		Row row = getRowFromSheet(sheet, rowNumber);
		Cell cell=null;
		// Only the first write can emit a header: the names fill rowNumber from columnNumber, then
		// rowNumber and rowWritten advance so the data goes one row lower.
		if(rowWritten==0){// only header from initial row no's
			if(firstRowHeader){
			for (Field f : fields) {
				cell = getCellFromRow(row, column);
			
					cell.setCellValue(f.getName());

				column++;
			}
			rowNumber++;
			rowWritten++;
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
			
			// Booleans, Numbers (stored as double, so 7 becomes 7.0) and the toString text of
			// other objects each set the cell's value.
			if (object != null) {
				if (object instanceof Boolean)
					cell.setCellValue((Boolean) object);
				else if (object instanceof Number)
					cell.setCellValue(((Number) object).doubleValue());
				else
					cell.setCellValue(object.toString());
			}
				 else if (object == null && !field.isNullable()) {
					// A null in a nullable field leaves the cell as it was, so an existing value
					// stays. A null in a non-nullable field drops the workbook so that close()
					// writes nothing, then fails the write.
					workbook=null;
					throw new DataSourceException("field " + field.getName()
							+ " cannot be null or empty.");
				}
			column++;
		}
		rowNumber++;
	}

	/**
	 * An existing row is reused so that its other cells are kept; otherwise the row is created.
	 */
	private Row getRowFromSheet(Sheet sheet, int postion) {
		Row row = sheet.getRow(postion);
		if (row == null) 
			row = sheet.createRow(postion);
		return row;
	}

	/**
	 * An existing cell is reused and a missing one is created, so callers always get a cell to
	 * set.
	 */
	private Cell getCellFromRow(Row row, int column) {
		Cell cell = row.getCell(column);
		if (cell == null)
			cell = row.createCell(column);
		return cell;
	}

}
