package com.pb.spectrum.edi.stages.variableformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Runner.StageRun;
import com.pb.spectrum.edi.variableformat.impl.FixedWidthTagParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VariableFormatSourceTest
{
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    private static Runner RUNNER;

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
    }

    @AfterClass
    public static void close()
    {
        RUNNER.getApplicationContext().close();
    }

    static String file(String name, String text) throws Exception
    {
        File file = new File(FOLDER.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    static String field(String element, String name, String rest)
    {
        return "<" + element + "><name>" + name + "</name>" + rest + "</" + element + ">";
    }

    /** The delimited layout of orders: H lines (Id, Name) with D lines (Item, Price) as a list of Items. */
    static String csvSettings(String path, String extra)
    {
        // A null path leaves out the path element, which gives the validation error checked below.
        return "<variableFormatCSVDataSourceReaderConfiguration>" + (path == null ? "" : "<path>" + path + "</path>")
                + "<rootTag>H</rootTag><delimiter>,</delimiter>" + extra + "<fields>"
                + field("tagField", "Id", "<simpleType name='integer'/>") + field("tagField", "Name", "")
                + field("tagField", "D", "<outputName>Items</outputName><listType name='D'><schemaType name='D'>"
                        + field("tagField", "Item", "") + field("tagField", "Price", "<simpleType name='double'/>")
                        + "</schemaType></listType>")
                + "</fields></variableFormatCSVDataSourceReaderConfiguration>";
    }

    /** The fixed-width layout of orders, the tag at 1 + offset, the fields after it. */
    private static String fixedWidthSettings(String root, String path, int offset, String layout)
    {
        // Positions count from 1 within the record. With offset 0, "H001Ann Lee " has the tag H at
        // 1, Id "001" at 2 to 4, and Name "Ann Lee " at 5 to 12.
        return "<" + root + "><path>" + path + "</path><rootTag>H</rootTag><tagWidth>1</tagWidth>" + layout + "<fields>"
                + field("tagFWField", "Id", at(2 + offset, 3) + "<simpleType name='integer'/>")
                + field("tagFWField", "Name", at(5 + offset, 8))
                + field("tagFWField", "D", "<outputName>Items</outputName><listType name='D'><schemaType name='D'>"
                        + field("tagFWField", "Item", at(2 + offset, 4)) + "</schemaType></listType>")
                + "</fields></" + root + ">";
    }

    private static String at(int startPosition, int length)
    {
        return "<startPosition>" + startPosition + "</startPosition><length>" + length + "</length>";
    }

    private static StageRun read(String settings) throws Exception
    {
        return RUNNER.runStage("variableformatsource", settings, null, Collections.emptyMap());
    }

    @Test
    public void readsOneHierarchicalRecordPerRootLineOfADelimitedFile() throws Exception
    {
        String path = file("orders.txt", "H,1,Ann Lee\nD,pen,1.50\nD,ink,2.25\nH,2,Bob Ray\nD,pad,3\n");
        StageRun run = read(csvSettings(path, ""));
        assertEquals("[{Id=1, Name=Ann Lee, Items=[{Item=pen, Price=1.5}, {Item=ink, Price=2.25}]},"
                + " {Id=2, Name=Bob Ray, Items=[{Item=pad, Price=3.0}]}]", run.getRecords("output_port").toString());
    }

    @Test
    public void readsRecordsOfAFixedLengthCuttingFieldsFromTheWholeRecord() throws Exception
    {
        // With recordLength 12 the file has no line breaks, and every 12 characters make one
        // record. For example, "Dpen" plus 8 spaces is one record.
        String path = file("orders.fw", "H001Ann Lee Dpen        Dink        H002Bob Ray Dpad        ");
        StageRun run = read(fixedWidthSettings("variableFormatFWDataSourceReaderConfiguration", path, 0,
                "<recordLength>12</recordLength>"));
        assertEquals("[{Id=1, Name=Ann Lee, Items=[{Item=pen}, {Item=ink}]}, {Id=2, Name=Bob Ray, Items=[{Item=pad}]}]",
                run.getRecords("output_port").toString());
    }

    @Test
    public void aLineTooShortForATagPastTheFirstPositionIsAnErrorRecord() throws Exception
    {
        // Offset 2 and startPosition 3 place the tag after a two-digit counter. "XY" is too short
        // to hold a tag, so it goes to the error port. Ann Lee's open record is dropped as well,
        // and reading resumes at the next H.
        String path = file("orders.ls", "01H001Ann Lee\n02Dpen\nXY\n03H002Bob Ray\n");
        StageRun run = read(fixedWidthSettings("variableFormatLSDataSourceReaderConfiguration", path, 2,
                "<startPosition>3</startPosition>"));
        assertEquals("[{Id=2, Name=Bob Ray}]", run.getRecords("output_port").toString());
        assertEquals("XY", run.getRecords("error_port").get(0).get("Record"));
    }

    @Test
    public void aTagPastTheFirstPositionIsCutOffItsData()
    {
        // With these arguments the tag is the third character, and the data is what follows it.
        FixedWidthTagParser parser = new FixedWidthTagParser(1, 3, false);
        parser.parse("01H001Ann");
        assertEquals("H", parser.getTag());
        assertEquals("001Ann", parser.getData());
    }

    @Test
    public void anUnknownTagSendsItsRecordToTheErrorPortAndReadingResumesAtTheNextRoot() throws Exception
    {
        // Once X fails, Ann Lee's record and the D line after X are dropped until the next H.
        String path = file("unknown.txt", "H,1,Ann Lee\nX,pen\nD,ink,2\nH,2,Bob Ray\n");
        StageRun run = read(csvSettings(path, ""));
        assertEquals("[{Id=2, Name=Bob Ray}]", run.getRecords("output_port").toString());
        assertEquals("X,pen", run.getRecords("error_port").get(0).get("Record"));
    }

    @Test
    public void readingStartsAtTheFirstRecordNumberAndStopsAtMaxRows() throws Exception
    {
        String path = file("three.txt", "H,1,Ann\nH,2,Bob\nD,pad,3\nH,3,Cy\n");
        // firstRecord skips Ann and maxRows stops after Bob. Bob's D line stays with him, so a
        // record is a root together with its children.
        StageRun run = read(csvSettings(path, "<firstRecord>2</firstRecord><maxRows>1</maxRows>"));
        assertEquals("[{Id=2, Name=Bob, Items=[{Item=pad, Price=3.0}]}]", run.getRecords("output_port").toString());
    }

    @Test
    public void settingsWithoutAPathOrOfAnotherLayoutGiveValidationErrors() throws Exception
    {
        assertEquals("[Location URL is missing]", read(csvSettings(null, "")).getValidation().toString());
        read(csvSettings(file("one.txt", "H,1,Ann\n"), ""));
        // Settings with the root of another layout are invalid.
        assertFalse(read("<otherConfiguration><path>x</path></otherConfiguration>").getValidation().isValid());
    }
}
