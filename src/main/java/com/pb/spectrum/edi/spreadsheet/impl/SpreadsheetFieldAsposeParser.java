package com.pb.spectrum.edi.spreadsheet.impl;

import com.aspose.cells.Cell;
import com.aspose.cells.Row;
import com.aspose.cells.Worksheet;
import com.g1.dcg.stage.type.TypeConverter;
import com.g1.dcg.stage.type.TypeConverterException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.spreadsheet.SpreadsheetField;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;

/**
 * Turns one worksheet row into values for the selected fields only, kept in field order.
 */
public class SpreadsheetFieldAsposeParser {

	private List<Field> fields=null;
	private Worksheet sheet = null;
	private Row currentRow = null;
	private DataFormatter dataFormatter = new DataFormatter();
	private List<TypeConverter> converters;

	private final int NUMERIC=4;
	private final int NULL=3;

	/**
	 * Constructor
	 * 
	 * @param parserFields List of fields to be parsed
	 * @param sheet Worksheet to read the rows from.
	 * @param converters List of converters
	 */
	public SpreadsheetFieldAsposeParser(List<Field> parserFields,Worksheet sheet,List<TypeConverter> converters) {
		this.fields=parserFields;
		this.converters = converters;
		this.sheet=sheet;
	}

	/**
	 * This method returns a list of Serializable objects from the parsing of a single row of the input sheet.
	 * @param currentRowNumber 
	 * @throws DataSourceException, if I/O error occurs, 
	 * 														or if the type converter  fails to convert the parsed value
	 */
	public List<Serializable> parseRow(Integer currentRowNumber) throws DataSourceException {
		List<Serializable> rowData = new ArrayList<Serializable>();
		try {
			// A missing row gives an empty list, the same result as a row whose selected cells are
			// all empty.
			currentRow = sheet.getCells().getRow(currentRowNumber);
			if (currentRow == null) {
				return rowData;               //returns a empty List 
			}
			rowData  = readRow();
			return rowData;
		} catch (IOException | TypeConverterException e) {
			throw new DataSourceException(e);			
		}
	}

	/**
	 * Iterates over each cell of the current row, gets and converts the value, and adds it to the list of serializable objects.
	 * @throws IOException, TypeConverterException
	 */
	protected List<Serializable> readRow() throws IOException, TypeConverterException {

		int numberOfNullRecords = 0;
		int totalNumberOfFields =fields.size();
		// Starts at the full count and is decremented for each deselected field.
		int numberOfSelectedFields=fields.size();

		List<Serializable> row = new ArrayList<Serializable>();
		for (int cellIndex = 0 ; cellIndex < totalNumberOfFields ; cellIndex ++) {

			// Need to check for deselect fields also and should take down the
			// count so that the actual fields can read
			SpreadsheetField spreadsheetField = (SpreadsheetField)fields.get(cellIndex);
			if (!(spreadsheetField).isSelected()){
				numberOfSelectedFields--;
				continue;
			}

			int columnNumber = spreadsheetField.getFieldIndex();
			// The cell is taken from the field's own column index, not from its position in the
			// list.
			Cell cell = currentRow.get(columnNumber);
			// An absent cell and a cell whose type equals NULL are both recorded as null.
			if ((cell == null) || (cell.getType() == NULL) ){
				numberOfNullRecords++;
				row.add(null);
				continue;
			}
			

			// The formatted display string is converted, not the raw cell value. Converters are
			// indexed by list position including deselected fields, so the converters list must
			// line up with the full fields list.
			row.add(convert(cellIndex,cell.getDisplayStringValue()));

		}
		// When every selected cell is null the row is returned empty. With no field selected, 0
		// equals 0 and the row is empty too.
		if (numberOfNullRecords == numberOfSelectedFields) {
			row.clear();
		}
		return row;
	}

	/**
	 * Converts a serializable value, based on a converter.
	 *  @param index 
	 * @param   value, the value to be converted.
	 * @throws  TypeConverterException
	 */
	protected Serializable convert(int index,Serializable value) throws TypeConverterException {
		Serializable converted=null;
		if (converters!=null) {
			converted = converters.get(index).convert(value);
		} else {
			converted = value;
		}
		return converted;
	}
}
