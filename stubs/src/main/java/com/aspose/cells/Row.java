// Stand-in for Aspose.Cells' row of a sheet, on a POI row.
package com.aspose.cells;

public class Row
{
    private final org.apache.poi.ss.usermodel.Row row;

    Row(org.apache.poi.ss.usermodel.Row row)
    {
        this.row = row;
    }

    /** The cell at the 0-based column (an empty one where there is none yet). */
    public Cell get(int column)
    {
        return new Cell(row, column);
    }
}
