package com.pb.spectrum.edi.stages.fieldcombiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.RunnerStageContext;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.edi.common.fieldcombiner.CSVFieldCombinerConfiguration;
import com.pb.spectrum.edi.common.fieldcombiner.FieldCombinerConfiguration;
import com.pb.spectrum.edi.common.fieldcombiner.XMLFieldCombinerConfiguration;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.bind.JAXB;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FieldCombinerTest
{
    /**
     * Shared by every test in the class: built once in start, and its application context is
     * closed in close.
     */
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

    /** The worker of the combiner factory bean that accepts the configuration. */
    private static FieldCombinerWorker worker(FieldCombinerConfiguration configuration) throws Exception
    {
        // Each factory bean says through accepts which configuration kind it handles. The first
        // one that accepts builds the worker, so a CSV and an XML configuration each reach their
        // own factory.
        for (ServerFieldCombinerWorkerFactory factory : RUNNER.getApplicationContext()
                .getBeansOfType(ServerFieldCombinerWorkerFactory.class).values())
        {
            if (factory.accepts(configuration))
            {
                return factory.create(configuration, new RunnerStageContext(RUNNER.getApplicationContext(),
                        "fieldcombiner", null, Collections.<String, String>emptyMap()));
            }
        }
        // Fails the test outright if no factory accepts, instead of returning null.
        throw new AssertionError("No factory accepts " + configuration);
    }

    /**
     * One scalar, a value that holds the delimiter, a list of strings and a list of nested
     * records, so one record exercises every output form.
     */
    private static DataMap record()
    {
        DataMap order = new DataMap();
        order.put("Item", "pen");
        order.put("Qty", 2);
        DataMap record = new DataMap();
        record.put("Id", 7);
        record.put("Name", "Lee, Ann");
        record.put("Tags", new ArrayList<>(Arrays.asList("new", "vip")));
        record.put("Orders", new ArrayList<>(Arrays.asList(order)));
        return record;
    }

    @Test
    public void csvJoinsTheSelectedFieldsIntoOneDelimitedString() throws Exception
    {
        // 44 and 34 are the character codes of ',' and '"'. Name contains a comma and is therefore
        // qualified, and the Tags list is spread into separate values. The result is 7,"Lee,
        // Ann",new,vip.
        CSVFieldCombinerConfiguration configuration = JAXB.unmarshal(new StringReader(
                "<csvFieldCombinerConfiguration><fields><csvField><name>Id</name></csvField><csvField><name>Name</name>"
                        + "</csvField><csvField><name>Tags</name></csvField></fields><outputColumnName>Line</outputColumnName>"
                        + "<delimiter>44</delimiter><textQualifier>34</textQualifier></csvFieldCombinerConfiguration>"),
                CSVFieldCombinerConfiguration.class);
        FieldCombinerWorker worker = worker(configuration);
        DataMap record = record();
        worker.combineFields(record);
        // The field is written by combineFields, so it can be asserted after close.
        worker.close();
        assertEquals("7,\"Lee, Ann\",new,vip", record.get("Line"));
    }

    @Test
    public void xmlWritesTheSelectedFieldsAsOneDocumentPerRecord() throws Exception
    {
        // The xpath @id turns Id into an attribute of the root. The empty prefix makes urn:shop
        // the default namespace. The nested Orders fields become Order elements with a qty
        // attribute.
        XMLFieldCombinerConfiguration configuration = JAXB.unmarshal(new StringReader(
                "<xmlFieldCombinerConfiguration><fields><xmlField><name>Id</name><type>integer</type><xpath>@id</xpath>"
                        + "</xmlField><xmlField><name>Name</name><type>string</type></xmlField>"
                        + "<xmlField><name>Orders</name><xpath>Order</xpath><fields><xmlField><name>Item</name></xmlField>"
                        + "<xmlField><name>Qty</name><type>integer</type><xpath>@qty</xpath></xmlField></fields></xmlField>"
                        + "</fields><outputColumnName>Xml</outputColumnName><repeatingElement>Customer</repeatingElement>"
                        + "<xmlNamespaceDetails><prefix></prefix><uri>urn:shop</uri></xmlNamespaceDetails>"
                        + "</xmlFieldCombinerConfiguration>"), XMLFieldCombinerConfiguration.class);
        FieldCombinerWorker worker = worker(configuration);
        DataMap first = record();
        // This record has no Id and no Orders, so its document leaves both out. Its '&' must come
        // out escaped as &amp;.
        DataMap second = new DataMap();
        second.put("Name", "Bob & Co");
        worker.combineFields(first);
        worker.combineFields(second);
        worker.close();
        assertEquals("<?xml version='1.0' encoding='UTF-8'?><Customer xmlns=\"urn:shop\" id=\"7\"><Name>Lee, Ann</Name>"
                + "<Order qty=\"2\"><Item>pen</Item></Order></Customer>", first.get("Xml"));
        assertEquals("<?xml version='1.0' encoding='UTF-8'?><Customer xmlns=\"urn:shop\"><Name>Bob &amp; Co</Name>"
                + "</Customer>", second.get("Xml"));
        // Combining adds no field to the record beyond the output column.
        assertFalse(second.containsKey("Id"));
    }
}
