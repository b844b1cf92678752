package com.pb.spectrum.edi.spreadsheet.impl;

import com.g1.dcg.stage.type.TypeConverter;
import com.g1.dcg.stage.type.TypeConverterException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.spreadsheet.SpreadsheetField;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Reads one sheet row into a list ordered like the selected fields, converting each value when
 * converters are given.
 */
public class SpreadsheetFieldParser
{

    /** The fields to read from the row */
    private List<Field> fields = null;

    /** The sheet that is currently being read */
    private Sheet sheet = null;

    /** The current row being worked on */
    private Row currentRow = null;
    private DataFormatter dataFormatter = new DataFormatter();
    private List<TypeConverter> converters;

    /**
     * converters, when not null, is indexed by position in fields, so it needs an entry for every
     * field, deselected ones included.
     */
    public SpreadsheetFieldParser(List<Field> parserFields,Sheet sheet, List<TypeConverter> converters ) {    	
    	fields = parserFields;
    	this.converters = converters;
        this.sheet = sheet;
    }


    /** Parse the current row , reads it and extracts the fields in the row */
    public List<Serializable> parseRow(Integer currentRowNumber ) throws DataSourceException
    {
    	List<Serializable> rowData =  new ArrayList<Serializable>();
        try
        {
            //if this is an empty row, do not read it, return an empty list instead
        	currentRow = sheet.getRow(currentRowNumber);
        	
            // A row that does not exist gives an empty list, the same result as an all-blank row.
            if(currentRow == null)
            {            
                return rowData;
            }

            rowData = readRow();           
        }
        catch (IOException | TypeConverterException e)
        {    
            throw new DataSourceException(e);
        }
		
		return rowData;
    }    
    
    /** Read the fields from a row and sets it in the record */
    protected List<Serializable> readRow() throws IOException, TypeConverterException
    {
        int numberOfNullRecords = 0;
        int totalNumberOfFields = fields.size();
        // Reduced for each deselected field, so the all-blank check compares only selected
        // columns.
        int numberOfSelectedFields = fields.size();
        
        List<Serializable> row = new ArrayList<Serializable>();
        
        for (int cellIndex = 0; cellIndex < totalNumberOfFields; cellIndex++)
        {
        	SpreadsheetField spreadsheetField = (SpreadsheetField)fields.get(cellIndex);
        	//skip the deselected fields
        	if(!spreadsheetField.isSelected())
        	{
        		numberOfSelectedFields--;
        		continue;
        	}
            int columnNumber = spreadsheetField.getFieldIndex();
            Cell cell = currentRow.getCell(columnNumber);

            // if the cell is empty, increase the number of null records, so we know not to create the record 
            if ((cell == null) || (Cell.CELL_TYPE_BLANK == cell.getCellType()))
            {
                numberOfNullRecords++;
                // null keeps the position so later values stay aligned with their fields.
                row.add(null);
            }
            else
            {
               //if this is a date cell, get its formatted date format, else read it as a string and try to parse it
                if (((Cell.CELL_TYPE_NUMERIC == cell.getCellType()) && (HSSFDateUtil.isCellDateFormatted(cell))))
                {
                	// Date cells are read through DataFormatter in their display format, not as
                	// the raw number.
                	row.add(convert(cellIndex, dataFormatter.formatCellValue(cell)));
                }
                else
                {
                    // Forcing string type changes the cell in the loaded sheet; plain numbers and
                    // booleans are then read as their text.
                    cell.setCellType(Cell.CELL_TYPE_STRING);              
                    row.add(convert(cellIndex, cell.getStringCellValue()));
                }
            }

        }

            // When every selected cell is blank the row comes back empty. With no selected fields
            // every row is empty.
            if (numberOfNullRecords == numberOfSelectedFields)
            {
                row.clear();
            }

        return row;
    }    
    
    protected Serializable convert(int index, Serializable value) throws TypeConverterException {
    	Serializable converted = null;
    	if (converters != null) {
    		converted = converters.get(index).convert(value);
    	}else {
    		converted = value;
    	}
    	
    	return converted;
    }

}
