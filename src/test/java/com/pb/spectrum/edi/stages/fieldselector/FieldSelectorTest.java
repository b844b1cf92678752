package com.pb.spectrum.edi.stages.fieldselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Runner.StageRun;
import com.g1.dcg.stage.DataMap;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FieldSelectorTest
{
    private static Runner RUNNER;

    /**
     * includeNewFieldsByDefault decides what happens to fields that are absent from the list.
     */
    private static String settings(boolean includeNew, String fields)
    {
        return "<fieldSelectorConfiguration><includeNewFieldsByDefault>" + includeNew
                + "</includeNewFieldsByDefault><fields>" + fields + "</fields></fieldSelectorConfiguration>";
    }

    private static String field(String name, boolean required, String type)
    {
        return "<extendedHierarchicalField><name>" + name + "</name>" + type + "<required>" + required
                + "</required></extendedHierarchicalField>";
    }

    /**
     * Name is listed as required and Phone as not required.
     */
    private static final String FLAT = field("Name", true, "<type name='string'/>")
            + field("Phone", false, "<type name='string'/>");

    private static List<DataMap> input() throws Exception
    {
        return Runner.readCsv(new StringReader("Name,Phone,Notes\nAnn,555-0101,x\nBob,555-0102,y\n"));
    }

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

    @Test
    public void dropsFieldsNotRequiredAndFieldsNotListed() throws Exception
    {
        // Phone is listed but not required, and Notes is not listed at all. Both are dropped.
        StageRun run = RUNNER.runStage("fieldselectorstage", settings(false, FLAT), input(), Collections.emptyMap());
        assertEquals("[{Name=Ann}, {Name=Bob}]", run.getRecords("output_port").toString());
    }

    @Test
    public void keepsFieldsNotListedWhenNewFieldsAreIncluded() throws Exception
    {
        // Notes is kept because unlisted fields are now included. Phone is still dropped, being
        // listed and not required.
        StageRun run = RUNNER.runStage("fieldselectorstage", settings(true, FLAT), input(), Collections.emptyMap());
        assertEquals("[{Name=Ann, Notes=x}, {Name=Bob, Notes=y}]", run.getRecords("output_port").toString());
    }

    @Test
    public void dropsNestedFieldsInsideListsOfRecords() throws Exception
    {
        // The same rules apply inside each list element. Price is not required and Colour is not
        // listed, so only Item stays.
        String orders = field("Orders", true, "<listType><schemaType><fields>" + field("Item", true, "<type name='string'/>")
                + field("Price", false, "<type name='double'/>") + "</fields></schemaType></listType>");
        DataMap order = new DataMap();
        order.put("Item", "pen");
        order.put("Price", "1.5");
        order.put("Colour", "blue");
        DataMap record = new DataMap();
        record.put("Orders", new ArrayList<>(Arrays.asList(order)));
        StageRun run = RUNNER.runStage("fieldselectorstage", settings(false, orders),
                new ArrayList<>(Arrays.asList(record)), Collections.emptyMap());
        assertEquals("[{Orders=[{Item=pen}]}]", run.getRecords("output_port").toString());
    }

    @Test
    public void settingsThatAreNotWellFormedGiveAValidationError() throws Exception
    {
        // Unclosed settings make the run invalid, and no record reaches the output port.
        StageRun run = RUNNER.runStage("fieldselectorstage", "<fieldSelectorConfiguration><fields>", input(),
                Collections.emptyMap());
        assertFalse(run.getValidation().isValid());
        assertTrue(run.getRecords("output_port").isEmpty());
    }
}
