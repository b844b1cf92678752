/*
 * Builds an Apache POI workbook from a stream, optionally decrypting it with a password. Without a
 * password, WorkbookFactory detects the format itself. With one, the configured path's extension
 * picks the binary .xls decryption route or the encrypted OOXML route, so getPath must be set
 * whenever a password is given.
 */
package com.pb.spectrum.edi.spreadsheet.impl;

import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class SpreadsheetWorkbookFactory
{
    /** The configuration for the data source reader */
    private SpreadsheetDataSourceReaderConfiguration configuration = null;

    /** Constructor which sets the configuration */
    public SpreadsheetWorkbookFactory(SpreadsheetDataSourceReaderConfiguration configuration)
    {
        this.configuration = configuration;
    }

    /**Create the workbook from the input stream */
    public Workbook createWorkbook(InputStream input, String password) throws InvalidFormatException, IOException,
            GeneralSecurityException
    {

        Workbook result = null;

        if (password == null)
        {
            result = WorkbookFactory.create(input);
        }
        else
        {
            boolean isXlsFormat = isXls();

            if (isXlsFormat)
            {
                POIFSFileSystem poifs = new POIFSFileSystem(input);
                // Biff8EncryptionKey holds the password for the current thread and HSSFWorkbook
                // reads it while decrypting, so it must be set before the constructor runs.
                Biff8EncryptionKey.setCurrentUserPassword(password);
                result = new HSSFWorkbook(poifs);
            }
            else
            {

                // Encrypted OOXML workbooks are stored inside an OLE2 container, so the stream is
                // opened as a POIFS file system and its encryption info is read before any data.
                POIFSFileSystem fs = new POIFSFileSystem(input);
                EncryptionInfo info = new EncryptionInfo(fs);
                Decryptor decryptor = Decryptor.getInstance(info);

                // The password must be verified before getDataStream is called; a wrong password
                // raises an unchecked RuntimeException rather than one of the declared exceptions.
                if (!decryptor.verifyPassword(password))
                    throw new RuntimeException("Unable to process: incorrect password entered");

                InputStream dataStream = decryptor.getDataStream(fs);
                result = new XSSFWorkbook(dataStream);
            }

        }
        return result;
    }

    /** Check if the input is of extension .xls. @return true if the extension matches, false otherwise */
    protected boolean isXls()
    {
        // Compared in lower case; ".xlsx" does not end with ".xls", so it takes the OOXML route.
        if (configuration.getPath().toLowerCase().endsWith(".xls"))
        {
            return true;
        }

        return false;
    }

}
