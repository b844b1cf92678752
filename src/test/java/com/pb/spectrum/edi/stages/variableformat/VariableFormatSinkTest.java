package com.pb.spectrum.edi.stages.variableformat;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.Runner;
import com.g1.dcg.stage.DataMap;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VariableFormatSinkTest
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

    private static String field(String name, String rest)
    {
        return "<tagField><name>" + name + "</name>" + rest + "</tagField>";
    }

    private static String settings(String path, boolean append, String layout, String fields)
    {
        return "<variableFormatCSVDataSourceWriterConfiguration><path>" + path + "</path><append>" + append
                + "</append>" + layout + "<fields>" + fields + "</fields></variableFormatCSVDataSourceWriterConfiguration>";
    }

    private static String write(String settings, List<DataMap> records, String path) throws Exception
    {
        Runner.StageRun run = RUNNER.runStage("variableformatsink", settings, records, Collections.emptyMap());
        // Any error record fails the test before the file is read.
        assertEquals("[]", run.getRecords("sink_error_port").toString());
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    @Test
    public void writesRecordsBackAsTheFileTheyWereReadFromAndAppendsOnASecondRun() throws Exception
    {
        // Prices are written as 1.5 and 3.0 because the source reads 1.50 and 3 into those forms,
        // so only this text survives the round trip unchanged.
        String text = "H,1,Ann Lee\nD,pen,1.5\nD,ink,2.25\nH,2,Bob Ray\nD,pad,3.0\n";
        File in = FOLDER.newFile("in.txt");
        Files.write(in.toPath(), text.getBytes(StandardCharsets.UTF_8));
        String source = VariableFormatSourceTest.csvSettings(in.getPath(), "");
        List<DataMap> records = RUNNER.runStage("variableformatsource", source, null, Collections.emptyMap())
                .getRecords("output_port");
        String path = new File(FOLDER.getRoot(), "out.txt").getPath();
        // Field names match the keys the source gives. The Items list is written back under the
        // tag D through outputName.
        String fields = field("Id", "") + field("Name", "") + field("Items", "<outputName>D</outputName><listType name='D'>"
                + "<schemaType name='D'>" + field("Item", "") + field("Price", "") + "</schemaType></listType>");
        assertEquals(text, write(settings(path, false, "<rootTag>H</rootTag>", fields), records, path));
        // With append true the second run adds its text after the first, giving the text twice.
        assertEquals(text + text, write(settings(path, true, "<rootTag>H</rootTag>", fields), records, path));
    }

    @Test
    public void aRootWithoutValuesIsWrittenAloneAndChildTagsEndAtTheTagDelimiter() throws Exception
    {
        DataMap person = new DataMap();
        person.put("Name", "Lee, Ann");
        person.put("City", "Boston");
        DataMap record = new DataMap();
        record.put("Person", person);
        String path = new File(FOLDER.getRoot(), "people.txt").getPath();
        // The record has no top-level values, so R is written alone on its line. The P child tag
        // ends at the tag delimiter "|", and the name is quoted because it holds a comma.
        String layout = "<rootTag>R</rootTag><tagDelimiter>|</tagDelimiter><textQualifier>\"</textQualifier>";
        String fields = field("Person", "<outputName>P</outputName><schemaType name='P'>" + field("Name", "")
                + field("City", "") + "</schemaType>");
        assertEquals("R\nP|\"Lee, Ann\",Boston\n",
                write(settings(path, false, layout, fields), Collections.singletonList(record), path));
    }
}
