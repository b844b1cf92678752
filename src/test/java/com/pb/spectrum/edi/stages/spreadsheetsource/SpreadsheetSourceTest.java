package com.pb.spectrum.edi.stages.spreadsheetsource;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.Runner;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.edi.spreadsheet.impl.SpreadsheetDataSourceAsposeReader;
import com.pb.spectrum.edi.spreadsheet.impl.SpreadsheetDataSourceReaderFactory;
import com.pb.spectrum.edi.spreadsheet.impl.SpreadsheetFieldAsposeUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs with the engine the modules folder names (the build runs the spreadsheet tests with each). */
public class SpreadsheetSourceTest
{
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Runner RUNNER;
    private static String BOOK;

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
        // The workbook is copied into the temporary folder because the example settings point at
        // /tmp/, and example() points them here instead.
        BOOK = new File(FOLDER.getRoot(), "people.xlsx").getPath();
        Files.copy(Paths.get("examples/spreadsheet/people.xlsx"), Paths.get(BOOK));
    }

    @AfterClass
    public static void close()
    {
        RUNNER.getApplicationContext().close();
    }

    /** An example file of examples/spreadsheet with its workbook path (/tmp/people...) put in the folder. */
    public static String example(String name, File folder) throws Exception
    {
        // Every "/tmp/" becomes the folder path plus "/", so the file name stays the same:
        // "/tmp/people.xlsx" becomes "<folder>/people.xlsx".
        return new String(Files.readAllBytes(Paths.get("examples/spreadsheet", name)), StandardCharsets.UTF_8)
                .replace("/tmp/", folder.getPath() + "/");
    }

    /** A workbook whose sheet Offset has a row without cells, then its header row in B3:D3 and three rows;
     * the name Rate of a constant, then the named range Staff = Offset!B3:D6. */
    public static File offsetBook(File folder) throws Exception
    {
        File book = new File(folder, "offset.xlsx");
        try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(book))
        {
            Sheet sheet = workbook.createSheet("Offset");
            // Row 0 has no cells and row 1 is never created, so the data starts below a row
            // without cells.
            sheet.createRow(0);
            String[] cells = {"Name", "Age", "City", "Ann Lee", "34", "Boston", "Bob Ray", "41", "Denver", "Di Park", "29", "Salem"};
            for (int i = 0; i < cells.length; i++)
            {
                // i / 3 picks the row and i % 3 the column. For example, i = 4 ("34") goes to row
                // index 3, column index 2, which is C4. An existing row is reused because creating
                // it again would replace the cells already written.
                Row row = sheet.getRow(2 + i / 3) == null ? sheet.createRow(2 + i / 3) : sheet.getRow(2 + i / 3);
                row.createCell(1 + i % 3).setCellValue(cells[i]);
            }
            Name rate = workbook.createName();
            rate.setNameName("Rate");
            // Rate is defined before Staff, so finding Staff means passing over a name that refers
            // to a constant rather than a range.
            rate.setRefersToFormula("0.07");
            Name staff = workbook.createName();
            staff.setNameName("Staff");
            // B3:D6 takes in the header row and all three data rows.
            staff.setRefersToFormula("Offset!$B$3:$D$6");
            workbook.write(out);
        }
        return book;
    }

    private static List<DataMap> read(String settings, String port) throws Exception
    {
        return RUNNER.runStage("spreadsheetsource", settings, null, Collections.emptyMap()).getRecords(port);
    }

    @Test
    public void readsASheetUnderItsHeaderRowAndSendsACellItsTypeRefusesToTheErrorPort() throws Exception
    {
        Runner.StageRun run = RUNNER.runStage("spreadsheetsource", example("source-sheet.xml", FOLDER.getRoot()), null,
                Collections.emptyMap());
        assertEquals("[{Name=Ann Lee, Age=34, City=Boston}, {Name=Bob Ray, Age=41, City=Denver},"
                + " {Name=Di Park, Age=29, City=Salem}, {Name=Ed Moss, Age=52, City=Tulsa}]",
                run.getRecords("output_port").toString());
        DataMap error = run.getRecords("error_port").get(0);
        assertEquals("Cannot convert value 'n/a' to type integer: not a number", error.get("Reason"));
        assertEquals("MalformedRecordError", error.get("Status.Code"));
    }

    @Test
    public void readsARangeANamedRangeAndWithoutASelectedSheetTheFirstSheet() throws Exception
    {
        String point = SpreadsheetFieldAsposeUtility.isAsposeMode() ? "" : ".0"; // numbers as Aspose shows them, or POI's text
        assertEquals("[{Name=Ann Lee, Age=34" + point + "}, {Name=Bob Ray, Age=41" + point + "}, {Name=Cy Young, Age=n/a},"
                + " {Name=Di Park, Age=29" + point + "}]", read(example("source-range.xml", FOLDER.getRoot()), "output_port").toString());
        // Each engine needs its own named-range settings, so each has its own example file.
        String named = example(SpreadsheetFieldAsposeUtility.isAsposeMode() ? "source-named-aspose.xml" : "source-named.xml", FOLDER.getRoot());
        assertEquals("[{Name=Ann Lee, Age=34, City=Boston}, {Name=Bob Ray, Age=41, City=Denver}]",
                read(named, "output_port").toString());
        // Without selectedSheet no sheet is chosen, and the four rows show that the first sheet
        // was read.
        String firstSheet = example("source-sheet.xml", FOLDER.getRoot()).replace("<selectedSheet>People</selectedSheet>", "");
        assertEquals(4, read(firstSheet, "output_port").size());
    }

    @Test
    public void readsASheetWhoseDataBeginsBelowAndRightOfA1AndANamedRangeAfterANameOfAConstant() throws Exception
    {
        // The replacements must run in this order. Index 2 becomes 3, then 1 becomes 2, then 0
        // becomes 1; if 0 became 1 first, it would be shifted again to 2 and then 3. Types become
        // string because offsetBook writes the ages as text.
        String offset = example("source-sheet.xml", FOLDER.getRoot()).replace("people.xlsx", offsetBook(FOLDER.getRoot()).getName())
                .replace("People", "Offset").replace("<columnHeaderRow>1", "<columnHeaderRow>3").replace("integer", "string")
                .replace("<fieldIndex>2", "<fieldIndex>3").replace("<fieldIndex>1", "<fieldIndex>2").replace("<fieldIndex>0", "<fieldIndex>1");
        String rows = "[{Name=Ann Lee, Age=34, City=Boston}, {Name=Bob Ray, Age=41, City=Denver}, {Name=Di Park, Age=29, City=Salem}]";
        assertEquals(rows, read(offset, "output_port").toString());
        // In named-range mode the header row is counted from the top of the range, so it is 1
        // again. The sheet index is 0 under Aspose and -1 under POI.
        String named = offset.replace("<columnHeaderRow>3", "<columnHeaderRow>1").replace("<dataSelectionMode>SHEET_DATA", "<dataSelectionMode>NAMED_RANGE")
                .replace("<selectedSheet>Offset</selectedSheet>", "<selectedNamedRange><name>Staff</name><sheetName>Offset</sheetName><sheetIndex>"
                + (SpreadsheetFieldAsposeUtility.isAsposeMode() ? 0 : -1) + "</sheetIndex><dataRange><startRange>B3</startRange>"
                + "<endRange>D6</endRange></dataRange></selectedNamedRange>");
        assertEquals(rows, read(named, "output_port").toString());
    }

    @Test(expected = StageException.class)
    public void aFieldPatternNoConverterTakesStopsTheStage() throws Exception
    {
        // A pattern the integer converter cannot take stops the whole stage with StageException;
        // it does not send records to the error port.
        read(example("source-sheet.xml", FOLDER.getRoot()).replace("<type>integer</type>", "<type>integer</type><pattern>0.0.0</pattern>"), "output_port");
    }

    @Test
    public void theEngineIsTheOneSpreadSheetPropertiesOfTheModulesFolderNames() throws Exception
    {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(new File(System.getProperty("g1.server.modules.dir"), "dataintegration/SpreadSheet.properties")))
        {
            properties.load(reader);
        }
        SpreadsheetSourceSettings settings = new SpreadsheetSourceSettings();
        settings.initialize(example("source-sheet.xml", FOLDER.getRoot()));
        // The factory must build an Aspose reader exactly when isAsposeMode is true; if the
        // property is missing, it parses as false.
        boolean aspose = RUNNER.getApplicationContext().getBean(SpreadsheetDataSourceReaderFactory.class)
                .create(settings.getReaderConfiguration(), null) instanceof SpreadsheetDataSourceAsposeReader;
        assertEquals(Boolean.parseBoolean(properties.getProperty("isAsposeMode")), aspose);
    }
}
