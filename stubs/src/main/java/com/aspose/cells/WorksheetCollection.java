// Stand-in for Aspose.Cells' sheets of a workbook and its named ranges, on a POI workbook.
// Sheet names are matched ignoring case, as in Excel.
package com.aspose.cells;

import org.apache.poi.ss.usermodel.Sheet;

public class WorksheetCollection
{
    private final org.apache.poi.ss.usermodel.Workbook workbook;

    WorksheetCollection(org.apache.poi.ss.usermodel.Workbook workbook)
    {
        this.workbook = workbook;
    }

    public Worksheet get(int index)
    {
        return new Worksheet(workbook.getSheetAt(index));
    }

    /** The sheet of that name, or null. */
    public Worksheet get(String name)
    {
        Sheet sheet = workbook.getSheet(name);
        return sheet == null ? null : new Worksheet(sheet);
    }

    public int getCount()
    {
        return workbook.getNumberOfSheets();
    }

    public NameCollection getNames()
    {
        return new NameCollection(workbook);
    }

    public Worksheet add(String name)
    {
        return new Worksheet(workbook.createSheet(name));
    }

    public void removeAt(String name)
    {
        workbook.removeSheetAt(workbook.getSheetIndex(name));
    }
}
