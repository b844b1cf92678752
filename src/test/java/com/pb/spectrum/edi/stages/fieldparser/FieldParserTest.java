package com.pb.spectrum.edi.stages.fieldparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.RunnerStageContext;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.iosdk.datasource.RecordParseException;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FieldParserTest
{
    private static Runner RUNNER;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Line is split at ',' with '"' as qualifier into Name and City. The strict column count
     * rejects a line with a different number of values, and only City is trimmed at both ends.
     */
    private static final String CSV = "<csvFieldParserConfiguration><columnNames>Line</columnNames>"
            + "<delimiter>44</delimiter><textQualifier>34</textQualifier>"
            + "<strictlyEnforceColumnCount>true</strictlyEnforceColumnCount><fields>"
            + "<fields><name>Name</name><type>string</type></fields><fields><name>City</name><type>string</type></fields>"
            + "</fields><trimFields><entry><key>City</key><value>BOTH</value></entry></trimFields>"
            + "</csvFieldParserConfiguration>";

    /**
     * Top-level xpaths are absolute, while those of the nested fields are relative to each Order
     * element. The list type makes Orders a list of DataMap.
     */
    private static final String XML_FIELDS = "<xmlFieldNames>Xml</xmlFieldNames><fields>"
            + "<xmlField><name>Id</name><type>integer</type><xpath>/Customer/@id</xpath></xmlField>"
            + "<xmlField><name>Name</name><type>string</type><xpath>/Customer/Name</xpath></xmlField>"
            + "<xmlField><name>Orders</name><type>list</type><xpath>/Customer/Orders/Order</xpath><fields>"
            + "<xmlField><name>Item</name><type>string</type><xpath>Item</xpath></xmlField>"
            + "<xmlField><name>Qty</name><type>integer</type><xpath>@qty</xpath></xmlField></fields></xmlField>"
            + "</fields>";

    /**
     * Name is required, Orders is optional, and id must be an xs:int. A Nom element or id='x'
     * therefore fails validation.
     */
    private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='Customer'><xs:complexType><xs:sequence>"
            + "<xs:element name='Name' type='xs:string'/>"
            + "<xs:element name='Orders' minOccurs='0'><xs:complexType><xs:sequence>"
            + "<xs:element name='Order' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
            + "<xs:element name='Item' type='xs:string'/></xs:sequence>"
            + "<xs:attribute name='qty' type='xs:int'/></xs:complexType></xs:element>"
            + "</xs:sequence></xs:complexType></xs:element>"
            + "</xs:sequence><xs:attribute name='id' type='xs:int'/></xs:complexType></xs:element></xs:schema>";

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

    /** The worker the stage gets behind its licence check: settings initialized, then the worker factory bean. */
    private static FieldParserWorker worker(String settingsXml) throws Exception
    {
        FieldParserSettings settings = new FieldParserSettings();
        // A settings error fails here with its list shown, before any worker is built.
        assertEquals(Collections.emptyList(), settings.initialize(settingsXml).getErrors());
        FieldParserWorkerFactory factory = RUNNER.getApplicationContext().getBean("FieldParserWorkerFactory",
                FieldParserWorkerFactory.class);
        return factory.create(settings.getConfiguration(), new RunnerStageContext(RUNNER.getApplicationContext(),
                "fieldparser", settings, Collections.<String, String>emptyMap()));
    }

    /** Parses each record as the stage does: a rejected record is flagged and kept. */
    private static List<DataMap> parse(FieldParserWorker worker, List<DataMap> records) throws Exception
    {
        for (DataMap record : records)
        {
            try
            {
                // Only a RecordParseException is taken as a rejected record. Any other exception
                // propagates and fails the test.
                worker.parseFields(record);
            }
            catch (RecordParseException e)
            {
                record.put("Status", "F");
                record.put("Status.Description", e.getReason());
            }
        }
        worker.close();
        return records;
    }

    private static List<DataMap> xml(String... documents)
    {
        List<DataMap> records = new ArrayList<>();
        for (String document : documents)
        {
            DataMap record = new DataMap();
            record.put("Xml", document);
            records.add(record);
        }
        return records;
    }

    @Test
    public void stageStopsAtItsLicenceCheck() throws Exception
    {
        try
        {
            // runStage passes through the stage's licence check, which this server fails. The
            // other tests therefore build the worker directly.
            RUNNER.runStage("fieldparser", CSV, new ArrayList<DataMap>(), Collections.<String, String>emptyMap());
            fail();
        }
        catch (StageException e)
        {
            assertEquals("No licence for module ADI on this server.", e.getMessage());
        }
    }

    @Test
    public void csvSplitsAFieldIntoNamedFieldsAndFlagsARecordWithTooFewValues() throws Exception
    {
        // Doubled quotes inside the qualifier are literal quotes, so Line is "Lee, Ann", Boston
        // with a trailing space. Splitting at the unqualified comma gives Name Lee, Ann and City "
        // Boston ", which is trimmed to Boston. The line Cy has 1 value for 2 fields.
        List<DataMap> records = parse(worker(CSV),
                Runner.readCsv(new StringReader("Id,Line\n1,\"\"\"Lee, Ann\"\", Boston \"\n2,Cy\n")));
        assertEquals("{Id=1, Line=\"Lee, Ann\", Boston , Name=Lee, Ann, City=Boston}", records.get(0).toString());
        assertEquals("{Id=2, Line=Cy, Status=F, Status.Description=Number of values [1] doesn't match number of fields [2]}",
                records.get(1).toString());
    }

    @Test
    public void csvConvertsTheValuesIntoOneListFieldOrIntoNamedFields() throws Exception
    {
        // With list on, all values go into the single field Scores as a list of integers. 59 is
        // the code of ';'. The x in 7;x is not an integer, so that record is flagged.
        String settings = "<csvFieldParserConfiguration><columnNames>Line</columnNames><list>true</list>"
                + "<delimiter>59</delimiter><fields><fields><name>Scores</name><type>integer</type></fields></fields>"
                + "</csvFieldParserConfiguration>";
        List<DataMap> records = parse(worker(settings), Runner.readCsv(new StringReader("Line\n3;14;15\n7;x\n")));
        assertEquals(Integer.valueOf(14), ((List<?>) records.get(0).get("Scores")).get(1));
        assertEquals("F", records.get(1).get("Status"));
        // Without list, values go to named fields in order, so Scores takes only the first value,
        // 3.
        records = parse(worker(settings.replace("<list>true</list>", "")), Runner.readCsv(new StringReader("Line\n3;14\n")));
        assertEquals(Integer.valueOf(3), records.get(0).get("Scores"));
    }

    @Test
    public void settingsOfNeitherKindGiveAValidationError()
    {
        // The root element alone decides the kind. Any other root is reported as this error.
        assertEquals("[Not a csvFieldParserConfiguration or xmlFieldParserConfiguration]",
                new FieldParserSettings().initialize("<fieldParserConfiguration/>").getErrors().toString());
    }

    @Test
    public void xmlFillsFieldsAndRecordsFromAnXmlString() throws Exception
    {
        // The second document is not well-formed because Name is never closed, so it is flagged
        // rather than partly filled.
        List<DataMap> records = parse(worker("<xmlFieldParserConfiguration>" + XML_FIELDS + "</xmlFieldParserConfiguration>"),
                xml("<Customer id='7'><Name>Ann</Name><Orders><Order qty='2'><Item>pen</Item></Order>"
                        + "<Order qty='1'><Item>ink</Item></Order></Orders></Customer>", "<Customer><Name>Bob</Customer>"));
        DataMap ann = records.get(0);
        assertEquals(7, ann.get("Id"));
        assertEquals("Ann", ann.get("Name"));
        assertEquals("[{Item=pen, Qty=2}, {Item=ink, Qty=1}]", ann.get("Orders").toString());
        assertTrue(((List<?>) ann.get("Orders")).get(0) instanceof DataMap);
        assertEquals("F", records.get(1).get("Status"));
    }

    @Test
    public void xmlWithAnXsdRejectsEachInvalidRecord() throws Exception
    {
        File xsd = folder.newFile("customer.xsd");
        Files.write(xsd.toPath(), XSD.getBytes(StandardCharsets.UTF_8));
        // Protocol, host and path together locate the XSD that each record is validated against.
        String settings = "<xmlFieldParserConfiguration>" + XML_FIELDS + "<protocol>file</protocol><host>localhost</host>"
                + "<path>" + xsd.getAbsolutePath() + "</path></xmlFieldParserConfiguration>";
        List<DataMap> records = parse(worker(settings), xml("<Customer id='1'><Name>Ann</Name></Customer>",
                "<Customer id='2'><Nom>Bob</Nom></Customer>", "<Customer id='3'><Name>Cy</Name></Customer>",
                "<Customer id='x'><Name>Di</Name></Customer>"));
        assertEquals(null, records.get(0).get("Status"));
        // A record that fails the schema is rejected with this reason, and the worker goes on with
        // the records after it.
        assertTrue(records.get(1).get("Status.Description").toString().contains("Schema validation failed"));
        assertEquals("Cy", records.get(2).get("Name"));
        assertEquals(null, records.get(2).get("Status"));
        assertEquals("F", records.get(3).get("Status"));
        File notes = folder.newFile("customer.txt");
        // The empty text file is given where a schema is expected. After close, /proc/self/fd
        // lists this process's open descriptors on Linux, and none of them may still point at that
        // file.
        parse(worker(settings.replace(xsd.getAbsolutePath(), notes.getAbsolutePath())), xml("<Customer><Name>Ed</Name></Customer>"));
        for (File fd : new File("/proc/self/fd").listFiles())
        {
            assertNotEquals(notes.getCanonicalPath(), fd.getCanonicalPath());
        }
    }
}
