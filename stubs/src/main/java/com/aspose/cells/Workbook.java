// Stand-in for Aspose.Cells' workbook (com.aspose.cells is proprietary and not served): only the members
// the module calls, handing the work on to Apache POI. Without a licence (License never licenses) it is
// never licensed. Saved in the format it was read in (a new workbook: .xlsx).
package com.aspose.cells;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Workbook
{
    private final org.apache.poi.ss.usermodel.Workbook workbook;

    /** A new workbook with one empty sheet, Sheet1. */
    public Workbook()
    {
        workbook = new XSSFWorkbook();
        workbook.createSheet("Sheet1");
    }

    /** The workbook (.xls or .xlsx) read from the stream; a password-protected one is refused. */
    public Workbook(InputStream stream, LoadOptions options) throws Exception
    {
        try
        {
            workbook = WorkbookFactory.create(stream);
        }
        catch (EncryptedDocumentException e)
        {
            throw new InvalidKeyException(e.getMessage());
        }
    }

    public boolean isLicensed()
    {
        return false;
    }

    public WorksheetCollection getWorksheets()
    {
        return new WorksheetCollection(workbook);
    }

    public void save(OutputStream stream, int saveFormat) throws Exception
    {
        workbook.write(stream);
    }
}
