// Stand-in for Aspose.Cells' licence: no licence is shipped or accepted here, so whatever the stream
// holds, workbooks stay unlicensed (Workbook.isLicensed() is false).
package com.aspose.cells;

import java.io.InputStream;

public class License
{
    public void setLicense(InputStream stream)
    {
    }
}
