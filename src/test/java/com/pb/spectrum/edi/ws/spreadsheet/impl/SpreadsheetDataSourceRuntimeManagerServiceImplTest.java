package com.pb.spectrum.edi.ws.spreadsheet.impl;

import static com.pb.spectrum.edi.stages.spreadsheetsource.SpreadsheetSourceTest.example;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Services;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.edi.spreadsheet.impl.SpreadsheetFieldAsposeUtility;
import com.pb.spectrum.edi.spreadsheet.impl.WorkbookInfo;
import com.pb.spectrum.edi.stages.spreadsheetsource.SpreadsheetSourceTest;
import com.pb.spectrum.edi.stages.spreadsheetsource.SpreadsheetSourceSettings;
import com.pb.spectrum.edi.ws.spreadsheet.SpreadsheetDataSourceRuntimeManagerService;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.spreadsheet.SpreadsheetField;
import com.pb.spectrum.iosdk.datasource.ws.PreviewResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/** Runs with the engine the modules folder names (the build runs the spreadsheet tests with each). */
public class SpreadsheetDataSourceRuntimeManagerServiceImplTest
{
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Runner RUNNER;

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
        // Keeps the file's name people.xlsx, which the example requests and the string replace in
        // the offset test rely on.
        Files.copy(Paths.get("examples/spreadsheet/people.xlsx"), FOLDER.getRoot().toPath().resolve("people.xlsx"));
    }

    @AfterClass
    public static void close()
    {
        // Closes the one context that every test here shares.
        RUNNER.getApplicationContext().close();
    }

    /**
     * Posts the example request as UTF-8. getInputStream throws an IOException on an HTTP error
     * status, so a SOAP fault fails the test rather than being parsed.
     */
    private static Document call(int port, String request) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                + "/soap/SpreadsheetDataSourceRuntimeManagerService").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(example(request, FOLDER.getRoot()).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream())
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
    }

    /**
     * Joins the text of every element with that tag in document order, comma-separated. Gives ""
     * when there is none. The factory is not namespace aware by default, so the tag is matched as
     * written, prefix included.
     */
    private static String texts(Document document, String element)
    {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < document.getElementsByTagName(element).getLength(); i++)
        {
            texts.append(i == 0 ? "" : ",").append(document.getElementsByTagName(element).item(i).getTextContent());
        }
        return texts.toString();
    }

    @Test
    public void soapRequestsReturnTheSheetsAndNamedRangesTheFieldsOfTheHeaderRowAndAPreview() throws Exception
    {
        // Port 0 lets the system choose a free port. The socket is closed again before publishing
        // so the server can bind it.
        int port;
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        HttpServer server = Services.publish(RUNNER.getApplicationContext(), port);
        try
        {
            Document info = call(port, "workbookinfo.xml");
            assertEquals("People,People,Notes", texts(info, "sheetName")); // the named range's, then the sheets
            // Only named ranges give name elements. The workbook has one, Staff.
            assertEquals("Staff", texts(info, "name"));
            // The data-fields answer is used unchanged as the settings of the stage run.
            String fields = texts(call(port, "datafields.xml"), "return");
            Runner.StageRun run = RUNNER.runStage("spreadsheetsource", fields, null, Collections.emptyMap());
            assertEquals(5, run.getRecords("output_port").size());
            // The fifth record. Age prints as 52 when isAsposeMode() is true and as 52.0
            // otherwise.
            assertEquals("{Name=Ed Moss, Age=52" + (SpreadsheetFieldAsposeUtility.isAsposeMode() ? "" : ".0")
                    + ", City=Tulsa}", run.getRecords("output_port").get(4).toString());
            Document preview = call(port, "preview.xml");
            // Six records: the header row Name,Age,City first, then the five rows the stage reads.
            assertEquals(6, preview.getElementsByTagName("records").getLength());
            assertTrue(texts(preview, "values").startsWith("Name,Age,City,Ann Lee,"));
        }
        finally
        {
            // stop(0) does not wait for open exchanges. It sits in finally so the port is freed
            // even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aSheetWhoseDataBeginsBelowAndRightOfA1GivesItsFieldsAndANameOfAConstantIsNoNamedRange() throws Exception
    {
        SpreadsheetDataSourceRuntimeManagerService service = RUNNER.getApplicationContext()
                .getBean(SpreadsheetDataSourceRuntimeManagerService.class);
        File book = SpreadsheetSourceTest.offsetBook(FOLDER.getRoot());
        // The temporary folder's path is absolute, so it follows the host part directly.
        WorkbookInfo info = service.getWorkbookInfo("esfile://localhost" + book.getPath());
        // The book also names a constant, and that name is not listed. Only Staff remains.
        assertEquals(1, info.getNamedRangeList().size());
        assertEquals("Staff", info.getNamedRangeList().get(0).getName());
        SpreadsheetSourceSettings settings = new SpreadsheetSourceSettings();
        // The sheet example, pointed at the offset book and its Offset sheet, with the header
        // taken from row 3.
        settings.initialize(example("source-sheet.xml", FOLDER.getRoot()).replace("people.xlsx", book.getName())
                .replace("People", "Offset").replace("<columnHeaderRow>1", "<columnHeaderRow>3"));
        // Initialized again with the fields the service derived from that header row.
        settings.initialize(service.getDataFields((SpreadsheetDataSourceReaderConfiguration) settings.getReaderConfiguration()));
        List<String> fields = new ArrayList<>();
        for (Field field : ((SpreadsheetDataSourceReaderConfiguration) settings.getReaderConfiguration()).getFields())
        {
            fields.add(field.getName() + " " + ((SpreadsheetField) field).getFieldIndex());
        }
        assertEquals("[Name 1, Age 2, City 3]", fields.toString());
    }

    @Test
    public void aPreviewHeaderHoldsTheSelectedFieldsOnlyAndTypesAreDetectedFromTheRows() throws Exception
    {
        SpreadsheetDataSourceRuntimeManagerService service = RUNNER.getApplicationContext()
                .getBean(SpreadsheetDataSourceRuntimeManagerService.class);
        SpreadsheetSourceSettings settings = new SpreadsheetSourceSettings();
        settings.initialize(example("source-range.xml", FOLDER.getRoot()));
        SpreadsheetDataSourceReaderConfiguration configuration = (SpreadsheetDataSourceReaderConfiguration) settings.getReaderConfiguration();
        PreviewResponse preview = service.parseRecords(configuration);
        // The preview's first record is the header. It holds only the selected fields, so City is
        // absent.
        assertEquals(Arrays.asList("Name", "Age"), preview.getRecords().get(0).getValues());
        assertEquals(5, preview.getRecords().size());
        // With the range ending at B3 it covers two columns. Type detection is switched on inside
        // the same settings.
        settings.initialize(example("source-range.xml", FOLDER.getRoot()).replace("C5", "B3")
                .replace("</dataOffset>", "</dataOffset><isTypeDetect>true</isTypeDetect>"));
        // One detected type per column, in column order.
        assertEquals(Arrays.asList("string", "integer"),
                service.getDataType((SpreadsheetDataSourceReaderConfiguration) settings.getReaderConfiguration()).getFieldsType());
    }
}
