// Stand-in for Aspose.Cells' named range, on a POI name. Its sheet index is Aspose's: 0 for a name of the
// whole workbook, else the index of the sheet it is defined for plus one.
package com.aspose.cells;

import org.apache.poi.ss.util.CellRangeAddress;

public class Name
{
    private final org.apache.poi.ss.usermodel.Name name;

    Name(org.apache.poi.ss.usermodel.Name name)
    {
        this.name = name;
    }

    public String getText()
    {
        return name.getNameName();
    }

    public int getSheetIndex()
    {
        return name.getSheetIndex() + 1;
    }

    /** The formula the name stands for, as =Sheet1!$A$1:$C$5; null for none. */
    public String getRefersTo()
    {
        String formula = name.getRefersToFormula();
        return formula == null ? null : "=" + formula;
    }

    /** The cells the name refers to; null when it refers to no range of cells. */
    public Range getRange()
    {
        if (name.getRefersToFormula() == null || name.isDeleted())
        {
            return null;
        }
        try
        {
            return new Range(name.getSheetName(), CellRangeAddress.valueOf(name.getRefersToFormula()));
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }
}
