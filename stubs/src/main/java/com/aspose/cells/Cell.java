// Stand-in for Aspose.Cells' cell, on the POI cell at a column of a row (created when a value is put).
// Types are Aspose's CellValueType: 0 bool, 1 date/time, 2 error, 3 null, 4 numeric, 5 string; formula
// cells have the type of their result. Display values are formatted as Excel shows them.
package com.aspose.cells;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;

public class Cell
{
    private static final int IS_BOOL = 0;
    private static final int IS_DATE_TIME = 1;
    private static final int IS_ERROR = 2;
    private static final int IS_NULL = 3;
    private static final int IS_NUMERIC = 4;
    private static final int IS_STRING = 5;

    private final org.apache.poi.ss.usermodel.Row row;
    private final int column;

    Cell(org.apache.poi.ss.usermodel.Row row, int column)
    {
        this.row = row;
        this.column = column;
    }

    public int getType()
    {
        org.apache.poi.ss.usermodel.Cell cell = row.getCell(column);
        if (cell == null)
        {
            return IS_NULL;
        }
        CellType type = cell.getCellTypeEnum() == CellType.FORMULA ? cell.getCachedFormulaResultTypeEnum() : cell.getCellTypeEnum();
        switch (type)
        {
            case NUMERIC:
                return DateUtil.isCellDateFormatted(cell) ? IS_DATE_TIME : IS_NUMERIC;
            case STRING:
                return IS_STRING;
            case BOOLEAN:
                return IS_BOOL;
            case ERROR:
                return IS_ERROR;
            default:
                return IS_NULL;
        }
    }

    /** Double, java.util.Date, Boolean or String; null for an empty cell; an error as its display text. */
    public Object getValue()
    {
        org.apache.poi.ss.usermodel.Cell cell = row.getCell(column);
        switch (getType())
        {
            case IS_NUMERIC:
                // A whole number comes back as a Double here (52.0), unlike Aspose.Cells, which
                // gives it as an integer (52).
                return cell.getNumericCellValue();
            case IS_DATE_TIME:
                return cell.getDateCellValue();
            case IS_BOOL:
                return cell.getBooleanCellValue();
            case IS_STRING:
                return cell.getStringCellValue();
            case IS_NULL:
                return null;
            default:
                return getDisplayStringValue();
        }
    }

    public String getStringValue()
    {
        return getDisplayStringValue();
    }

    public String getDisplayStringValue()
    {
        org.apache.poi.ss.usermodel.Cell cell = row.getCell(column);
        return cell == null ? "" : new DataFormatter().formatCellValue(cell,
                row.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator());
    }

    public void setValue(Object value)
    {
        putValue(value);
    }

    /** Puts a Boolean, a number (as a double) or the text of any other value; null empties the cell. */
    public void putValue(Object value)
    {
        if (value instanceof Boolean)
        {
            poiCell().setCellValue((Boolean) value);
        }
        else if (value instanceof Number)
        {
            putValue(((Number) value).doubleValue());
        }
        else if (value == null)
        {
            poiCell().setCellType(CellType.BLANK);
        }
        else
        {
            putValue(value.toString());
        }
    }

    public void putValue(double value)
    {
        poiCell().setCellValue(value);
    }

    public void putValue(String value)
    {
        poiCell().setCellValue(value);
    }

    private org.apache.poi.ss.usermodel.Cell poiCell()
    {
        org.apache.poi.ss.usermodel.Cell cell = row.getCell(column);
        return cell == null ? row.createCell(column) : cell;
    }
}
