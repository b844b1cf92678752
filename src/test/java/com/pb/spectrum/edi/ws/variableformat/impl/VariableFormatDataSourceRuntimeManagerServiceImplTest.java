package com.pb.spectrum.edi.ws.variableformat.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Services;
import com.pb.spectrum.edi.variableformat.VariableFormatDataSourceRuntimeManager;
import com.pb.spectrum.edi.variableformat.impl.VariableFormatRunTimeException;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVConfigurationMetadata;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VariableFormatDataSourceRuntimeManagerServiceImplTest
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

    /**
     * Writes the text as UTF-8 to a new file in the class folder. Lines tagged H start a record,
     * and the first value of each line is its tag.
     */
    private static VariableFormatCSVConfigurationMetadata metadata(String text, boolean strict) throws Exception
    {
        File file = FOLDER.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        VariableFormatCSVConfigurationMetadata metadata = new VariableFormatCSVConfigurationMetadata();
        metadata.setPath(file.getPath());
        metadata.setRootTag("H");
        // When true, a tag whose lines carry different value counts is refused, as the last test
        // shows.
        metadata.setStrictlyEnforceColumnCount(strict);
        return metadata;
    }

    private static VariableFormatDataSourceRuntimeManager manager()
    {
        return RUNNER.getApplicationContext().getBean(VariableFormatDataSourceRuntimeManager.class);
    }

    @Test
    public void aSoapRequestReturnsTheDetectedSchemaOfAFile() throws Exception
    {
        String path = metadata("H,1,Ann\nD,pen,1.5\n", false).getPath();
        int port;
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        HttpServer server = Services.publish(RUNNER.getApplicationContext(), port);
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                    + "/soap/VariableFormatDataSourceRuntimeManagerService").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = connection.getOutputStream())
            {
                // xsi:type names the concrete metadata type for arg0. The body gives only path,
                // root tag and delimiter.
                out.write(("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'"
                        + " xmlns:v='http://variableformat.ws.edi.spectrum.pb.com/'"
                        + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'><s:Body><v:getSchema>"
                        + "<arg0 xsi:type='v:variableFormatCSVConfigurationMetadata'><path>" + path + "</path>"
                        + "<rootTag>H</rootTag><delimiter>,</delimiter></arg0></v:getSchema></s:Body></s:Envelope>")
                        .getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream())
            {
                // The schema comes back as XML text inside the return element, and getTextContent
                // unescapes it.
                String schema = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("return").item(0).getTextContent();
                // H,1,Ann gives Column1 and Column2, and D lines give D_Column2. The schema is the
                // failure message.
                assertTrue(schema, schema.contains("<name>Column2</name>") && schema.contains("<name>D_Column2</name>"));
            }
        }
        finally
        {
            server.stop(0);
        }
    }

    @Test
    public void theDetectedSchemaTakesTheMostValuesOfATagAndReadsTheFileBack() throws Exception
    {
        // Each tag gets as many columns as its longest line has values after the tag. H has 2 and
        // 1, tag 10 has 1 and 2, so both get two. Shorter lines read back with null in the missing
        // columns.
        String schema = manager().getSchema(metadata("H,1,Ann\n10,pen\n10,ink,2\nH,2\n", false));
        // The detected schema is given unchanged as the stage's settings, so the file is read back
        // with it.
        Runner.StageRun run = RUNNER.runStage("variableformatsource", schema, null, Collections.emptyMap());
        assertEquals("[{Column1=1, Column2=Ann, NumericTag_10=[{NumericTag_10_Column1=pen, NumericTag_10_Column2=null},"
                + " {NumericTag_10_Column1=ink, NumericTag_10_Column2=2}]}, {Column1=2, Column2=null}]",
                run.getRecords("output_port").toString());
        // The longest D line comes last, after two shorter ones, and still counts. The maximum is
        // taken over all lines of the tag.
        schema = manager().getSchema(metadata("H,1\nD,pen\nH,2\nD,ink\nD,pad,3\n", false));
        assertTrue(schema, schema.contains("<name>D_Column2</name>"));
    }

    @Test(expected = VariableFormatRunTimeException.class)
    public void aStrictColumnCountRefusesTagsWithDifferentValueCounts() throws Exception
    {
        // The D lines carry 1 and 2 values, so strict mode throws.
        manager().getSchema(metadata("H,1,Ann\nD,pen\nD,ink,2\n", true));
    }
}
