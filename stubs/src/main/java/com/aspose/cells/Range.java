// Stand-in for Aspose.Cells' range of cells of a sheet.
package com.aspose.cells;

import org.apache.poi.ss.util.CellRangeAddress;

public class Range
{
    private final String sheetName;
    private final CellRangeAddress address;

    Range(String sheetName, CellRangeAddress address)
    {
        this.sheetName = sheetName;
        this.address = address;
    }

    public int getFirstRow()
    {
        return address.getFirstRow();
    }

    public int getFirstColumn()
    {
        return address.getFirstColumn();
    }

    public int getColumnCount()
    {
        return address.getLastColumn() - address.getFirstColumn() + 1;
    }

    public int getRowCount()
    {
        return address.getLastRow() - address.getFirstRow() + 1;
    }

    /** The range as a formula refers to it: =Sheet1!$A$1:$C$5. */
    public String getRefersTo()
    {
        return "=" + address.formatAsString(sheetName, true);
    }
}
