// Stand-in for Aspose.Cells' named ranges of a workbook, on a POI workbook.
package com.aspose.cells;

public class NameCollection
{
    private final org.apache.poi.ss.usermodel.Workbook workbook;

    NameCollection(org.apache.poi.ss.usermodel.Workbook workbook)
    {
        this.workbook = workbook;
    }

    public int getCount()
    {
        return workbook.getNumberOfNames();
    }

    public Name get(int index)
    {
        return new Name(workbook.getNameAt(index));
    }
}
