/*
 * Provides static, stateless Apache POI helpers. They convert a selected range into default string
 * fields and work out the used range of a sheet. They also rename fields from a header row with
 * duplicate-safe names and find a named range by name and sheet. assignHeaders writes the new
 * names into the fields held by the reader configuration and shares a per-call map with
 * checkAndGenerateUniqueValue to number repeated header text.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

import com.pb.spectrum.edi.spreadsheet.DataRange;
import com.pb.spectrum.edi.spreadsheet.NamedRange;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.spreadsheet.SpreadsheetField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;

public class SpreadsheetFieldUtility
{

    /** This method converts the user selected range in the spreadsheet to Spreadsheet fields and assigns default names to each field
     * To get the user entered names of the fields call assignHeaders function in this utility*/
    public static List<Field> getFieldsFromRange(DataRange range)
    {
        List<Field> spreadsheetFields = new ArrayList<>();
        CellRangeAddress excelRange = CellRangeAddress.valueOf(range.getDataRange());
        // Either end of the range may be the left one; min and max put them in order. "D1:B5"
        // yields columns 1 to 3, named Column1 to Column3, with column letters B, C and D and
        // field indexes 1 to 3.
        int firstColumn = Math.min(excelRange.getFirstColumn(), excelRange.getLastColumn());
        int lastColumn = Math.max(excelRange.getFirstColumn(), excelRange.getLastColumn());

        for (int fieldNumber = firstColumn; fieldNumber <= lastColumn; fieldNumber++)
        {
            SpreadsheetField newField = new SpreadsheetField();
            newField.setColumnName(CellReference.convertNumToColString(fieldNumber));
            newField.setName("Column" + (fieldNumber + 1 - firstColumn));
            newField.setType("string");
            newField.setFieldIndex(fieldNumber);
            newField.setSelected(true);
            spreadsheetFields.add(newField);
        }
        return spreadsheetFields;
    }

    /**Get the complete range in the sheet, if it has data from the first position to the last. */
    public static DataRange getCompleteSheetRange(Workbook workbook, String sheetName)
    {

        Sheet sheet = workbook.getSheet(sheetName);

        int firstColumn = 0;

        // A missing sheet, or a first row that does not exist, throws NullPointerException here
        // and the method reports no range by returning null.
        try
		{
			// Seeds firstColumn from the first stored row; getFirstCellNum gives -1 for a row
			// without cells, and the loop below replaces that.
			firstColumn = sheet.getRow(sheet.getFirstRowNum()).getFirstCellNum();
		}
		catch (NullPointerException e) {
			return null;
		}

        int lastColumn = 0;

        Iterator<Row> rowIterator = sheet.rowIterator();

        while (rowIterator.hasNext())
        {
            Row row = rowIterator.next();
            if (row.getFirstCellNum() < 0)
            {
                continue; // a row without cells
            }

            // Keeps the smallest first-cell index seen, replacing a negative seed with the first
            // real value.
            firstColumn = firstColumn >= 0 && firstColumn <= row.getFirstCellNum() ? firstColumn : row.getFirstCellNum();
            // getLastCellNum is one past the last cell index, so lastColumn stays exclusive until
            // the end column is built.
            lastColumn = lastColumn >= row.getLastCellNum() ? lastColumn : row.getLastCellNum();
        }

        // Still negative only when no row has any cell.
        if (firstColumn < 0)
        {
            return null;
        }

        DataRange range = new DataRange();
        // The start is always row 1. With cells spanning B3 to D7, firstColumn is 1, lastColumn is
        // 4 and getLastRowNum is 6, giving B1 to D7.
        range.setStartRange(CellReference.convertNumToColString(firstColumn) + "1");
        range.setEndRange(CellReference.convertNumToColString(lastColumn - 1) + (sheet.getLastRowNum() + 1));
        return range;
    }

    /** assign the header value to the fields */
    public static void assignHeaders(int header, Sheet sheet, SpreadsheetDataSourceReaderConfiguration configuration)
    {
    	DataFormatter dataFormatter = new DataFormatter();
        // header is a 0-based row index; if the row is absent, field names are left as they are.
        Row headerRow = sheet.getRow(header);

        if (headerRow == null)
        {
            return;
        }

        int numberOfFields = configuration.getFields().size();
        List<Field> fields = configuration.getFields();
        Map<Object, Integer> columnHeaders = new HashMap<>();

        for (int i = 0; i < numberOfFields; i++)
        {
            int columnIndex = ((SpreadsheetField) fields.get(i)).getFieldIndex();
            Cell cell = headerRow.getCell(columnIndex);

            // Blank or absent header cells leave that field's current name in place.
            if ((cell != null) && (Cell.CELL_TYPE_BLANK != cell.getCellType()))
            {
            	String value = null;
    			// Date-formatted numbers are rendered as displayed; other cells are switched to
    			// string type in place, which changes the cell in the loaded workbook and turns
    			// numbers into text.
    			if (Cell.CELL_TYPE_NUMERIC == cell.getCellType() && HSSFDateUtil.isCellDateFormatted(cell))
    			{
    				value = dataFormatter.formatCellValue(cell);
    			}
    			else
    			{
    				cell.setCellType(Cell.CELL_TYPE_STRING);
    				value = cell.getStringCellValue();
    			}
                String newName = checkAndGenerateUniqueValue(value, columnHeaders);
                ((SpreadsheetField) fields.get(i)).setName(newName);
            }
        }

    }

    /** Get the name range from the workbook */
    public static Name getRequiredNamedRange(NamedRange namedRange, Workbook workbook) throws DataSourceException
    {
        boolean namedRangeFound = false;
        // getNameIndex gives the first index with this name, or -1 when it is absent; in that case
        // the loop never runs and the method throws.
        int namedRangeIndex = workbook.getNameIndex(namedRange.getName());
        int numberOfNames = workbook.getNumberOfNames();
        Name name = null;

        // a negative index means the name does not exist in the workbook
        while (!namedRangeFound && (namedRangeIndex >= 0) && (namedRangeIndex < numberOfNames))
        {
            // Scans forward from that index until an entry matches on name, sheet index and sheet
            // name, so a name defined for several sheets resolves to the requested one.
            name = workbook.getNameAt(namedRangeIndex);
            if (name.getNameName().equals(namedRange.getName()) && name.getSheetIndex() == namedRange.getSheetIndex()
                    && name.getSheetName().equals(namedRange.getSheetName()))
            {
                namedRangeFound = true;
            }
            else
            {
                namedRangeIndex++;
            }

        }

        if ((name == null) || !namedRangeFound)
        {
            // The message carries the index where the scan stopped, not the range's name.
            throw new DataSourceException("Named range " + namedRangeIndex + " not found in file");
        }

        return name;
    }

    /** Check if a header with same value already exists and if it does, add a number at the  end */
    public static String checkAndGenerateUniqueValue(Serializable value, Map<Object, Integer> columnHeaders)
    {
        // The first occurrence returns the value unchanged and stores 1; each repeat appends the
        // stored count and then bumps it, so "Id", "Id", "Id" give "Id", "Id1", "Id2". value must
        // be a String or null because of the cast.
        int count = 0;

        String newValue = (String) value;

        if (columnHeaders.containsKey(value))
        {
            count = columnHeaders.get(value).intValue();
            newValue = value + "" + count;
        }

        count++;
        columnHeaders.put(value, count);

        return newValue;

    }
}
