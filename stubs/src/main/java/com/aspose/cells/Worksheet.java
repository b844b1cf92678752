// Stand-in for Aspose.Cells' sheet, on a POI sheet.
package com.aspose.cells;

import org.apache.poi.ss.usermodel.Sheet;

public class Worksheet
{
    private final Sheet sheet;

    Worksheet(Sheet sheet)
    {
        this.sheet = sheet;
    }

    public Cells getCells()
    {
        return new Cells(sheet);
    }

    public String getName()
    {
        return sheet.getSheetName();
    }
}
