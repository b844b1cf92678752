package com.pb.spectrum.edi.stages.spreadsheetsink;

import static com.pb.spectrum.edi.stages.spreadsheetsource.SpreadsheetSourceTest.example;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Runner;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs with the engine the modules folder names (the build runs the spreadsheet tests with each). */
public class SpreadsheetSinkTest
{
    private static final String PEOPLE = "[{Name=Ann Lee, Age=34, City=Boston}, {Name=Di Park, Age=29, City=Salem},"
            + " {Name=Bob Ray, Age=41, City=Denver}";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static Runner RUNNER;
    private static List<DataMap> RECORDS;

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
        try (java.io.Reader reader = new java.io.FileReader("examples/spreadsheet/people.json"))
        {
            RECORDS = Runner.readJson(reader);
        }
    }

    @AfterClass
    public static void close()
    {
        RUNNER.getApplicationContext().close();
    }

    private String settings(String example, String... replacements) throws Exception
    {
        String settings = example(example, folder.getRoot());
        for (int i = 0; i < replacements.length; i += 2)
        {
            settings = settings.replace(replacements[i], replacements[i + 1]);
        }
        return settings;
    }

    private void write(String settings, List<DataMap> records) throws Exception
    {
        assertEquals("[]", RUNNER.runStage("spreadsheetsink", settings, records, Collections.emptyMap())
                .getRecords("sink_error_port").toString());
    }

    /** The records the sink reads back from the file its settings name (Reportable.readData). */
    private static String readBack(String settings) throws Exception
    {
        SpreadsheetSinkSettings sinkSettings = new SpreadsheetSinkSettings();
        sinkSettings.initialize(settings);
        List<DataMap> records = new ArrayList<>();
        for (Iterator<DataMap> data = ((SpreadsheetSink) RUNNER.findStage("spreadsheetsink")).readData(sinkSettings); data.hasNext();)
        {
            records.add(data.next());
        }
        return records.toString();
    }

    @Test
    public void writesANewWorkbookUnderAHeaderRowThenAppendsToIt() throws Exception
    {
        String settings = settings("sink.xml");
        write(settings, RECORDS);
        write(settings("sink-append.xml"), RECORDS);
        assertEquals(PEOPLE + ", " + PEOPLE.substring(1) + "]", readBack(settings));
        try (Workbook workbook = WorkbookFactory.create(new File(folder.getRoot(), "people-out.xlsx")))
        {
            assertEquals(1, workbook.getNumberOfSheets());
            assertEquals("People", workbook.getSheetName(0));
        }
    }

    @Test
    public void withMultipleFilesWritesOneFileAValueOfTheFieldInsideTheOutputFolderOnly() throws Exception
    {
        folder.newFolder("people-by-file");
        String settings = settings("sink-multi.xml");
        write(settings, RECORDS);
        assertEquals("[{Name=Ann Lee, Age=34, City=Boston}, {Name=Di Park, Age=29, City=Salem}]",
                readBack(settings.replace("people.xlsx", "east.xlsx")));
        assertEquals("[{Name=Bob Ray, Age=41, City=Denver}]", readBack(settings.replace("people.xlsx", "west.xlsx")));
        RECORDS.get(0).put("File", "../outside.xlsx");
        try
        {
            write(settings, RECORDS.subList(0, 1));
            throw new AssertionError("written outside the output folder");
        }
        catch (StageException e)
        {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
        finally
        {
            RECORDS.get(0).put("File", "east.xlsx");
        }
    }

    @Test
    public void insertsAHeaderAndARecordAboveTheRowsOfSheet1() throws Exception
    {
        write(settings("sink.xml", "<selectedSheetName>People", "<selectedSheetName>Sheet1",
                "<firstRowColumnHeader>true", "<firstRowColumnHeader>false"), RECORDS);
        String insert = settings("sink.xml", "<selectedSheetName>People", "<selectedSheetName>Sheet1",
                "CreateOrOverwrite</writeMode>", "Insert</writeMode><writeDataFrom>A1</writeDataFrom>");
        DataMap ed = new DataMap(RECORDS.get(0));
        ed.put("Name", "Ed Moss");
        write(insert, Collections.singletonList(ed));
        assertEquals("[{Name=Ed Moss, Age=34, City=Boston}, " + PEOPLE.substring(1) + "]", readBack(insert));
    }

    @Test
    public void settingsWithoutFieldsOrPathOrWithABlankFieldNameAreInvalid() throws Exception
    {
        SpreadsheetSinkSettings settings = new SpreadsheetSinkSettings();
        assertEquals("[No fields specified, Location URL is missing]", settings.initialize(settings("sink.xml")
                .replaceAll("(?s)<fields>.*</fields>", "").replaceAll("<path>.*</path>", "")).getErrors().toString());
        assertEquals("[Blank column name]", settings.initialize(settings("sink.xml", "<name>Age</name>", "<name> </name>")).getErrors().toString());
    }

    @Test
    public void anExistingFileThatIsNoWorkbookStopsTheStageWithItsError() throws Exception
    {
        Files.write(new File(folder.getRoot(), "people-out.xlsx").toPath(), "not a workbook".getBytes(StandardCharsets.UTF_8));
        try
        {
            write(settings("sink.xml"), RECORDS);
            throw new AssertionError("written over a file that is no workbook");
        }
        catch (StageException e)
        {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof DataSourceException);
        }
    }

    @Test
    public void appendsToAnXlsWorkbook() throws Exception
    {
        File xls = new File(folder.getRoot(), "people.xls");
        try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = new FileOutputStream(xls))
        {
            Row header = workbook.createSheet("People").createRow(0);
            header.createCell(0).setCellValue("Name");
            header.createCell(1).setCellValue("Age");
            header.createCell(2).setCellValue("City");
            workbook.write(out);
        }
        String append = settings("sink-append.xml", "people-out.xlsx", "people.xls");
        write(append, RECORDS);
        assertEquals(PEOPLE + "]", readBack(append.replace("<firstRowColumnHeader>false", "<firstRowColumnHeader>true")));
    }
}
