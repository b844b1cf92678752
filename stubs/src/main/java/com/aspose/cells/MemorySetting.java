// Stand-in for Aspose.Cells' memory settings of loading a workbook.
package com.aspose.cells;

public final class MemorySetting
{
    public static final int NORMAL = 0;
    public static final int MEMORY_PREFERENCE = 1;

    private MemorySetting()
    {
    }
}
