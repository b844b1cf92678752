// Stand-in for Aspose.Cells' options of loading a workbook: the memory setting (POI has one way to load).
package com.aspose.cells;

public class LoadOptions
{
    private int memorySetting = MemorySetting.NORMAL;

    public void setMemorySetting(int memorySetting)
    {
        this.memorySetting = memorySetting;
    }
}
