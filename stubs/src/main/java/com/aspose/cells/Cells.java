// Stand-in for Aspose.Cells' cells of a sheet, on a POI sheet: its rows (null where a row has no cells
// yet), the last row and cell holding data, the range of the rows and columns holding data, and the
// insertion of a row.
package com.aspose.cells;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

public class Cells
{
    private final Sheet sheet;

    Cells(Sheet sheet)
    {
        this.sheet = sheet;
    }

    /** The row at the 0-based index, or null. */
    public Row getRow(int index)
    {
        org.apache.poi.ss.usermodel.Row row = sheet.getRow(index);
        return row == null ? null : new Row(row);
    }

    /** The 0-based index of the last row; -1 for a sheet without rows. */
    public int getMaxRow()
    {
        return sheet.getPhysicalNumberOfRows() == 0 ? -1 : sheet.getLastRowNum();
    }

    /** The range from the first row and column with data to the last row and column with data; null for an empty sheet. */
    public Range getMaxDisplayRange()
    {
        int firstRow = -1;
        int firstColumn = Integer.MAX_VALUE;
        int lastColumn = -1;
        for (org.apache.poi.ss.usermodel.Row row : sheet)
        {
            if (row.getFirstCellNum() >= 0)
            {
                firstRow = firstRow < 0 ? row.getRowNum() : firstRow;
                firstColumn = Math.min(firstColumn, row.getFirstCellNum());
            }
            lastColumn = Math.max(lastColumn, row.getLastCellNum() - 1);
        }
        return lastColumn < 0 ? null : new Range(sheet.getSheetName(), new CellRangeAddress(firstRow, getMaxRow(), firstColumn, lastColumn));
    }

    /** The last cell of the last row with cells, or null. */
    public Cell getLastCell()
    {
        for (int index = sheet.getLastRowNum(); index >= sheet.getFirstRowNum(); index--)
        {
            org.apache.poi.ss.usermodel.Row row = sheet.getRow(index);
            if (row != null && row.getLastCellNum() > 0)
            {
                return new Cell(row, row.getLastCellNum() - 1);
            }
        }
        return null;
    }

    /** Inserts an empty row at the index, moving the rows from there one down. */
    public void insertRow(int index)
    {
        if (getMaxRow() >= index)
        {
            sheet.shiftRows(index, sheet.getLastRowNum(), 1);
        }
        sheet.createRow(index);
    }
}
