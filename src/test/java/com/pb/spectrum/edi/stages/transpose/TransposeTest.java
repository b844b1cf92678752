package com.pb.spectrum.edi.stages.transpose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Runner;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.edi.common.FieldTypeConverter;
import com.pb.spectrum.edi.common.transpose.TransposeConfiguration;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.TransposeField;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TransposeTest
{
    private static Runner RUNNER;

    private static String settings(String header, String value)
    {
        // Transposed values take columnType long. Q1 is marked for deletion from the record; Q2
        // leaves the flag unset, which reads as false.
        return "<transposeConfiguration><columnHeader>" + header + "</columnHeader><columnValue>" + value
                + "</columnValue><columnType>long</columnType><transposeFieldList>"
                + "<field><name>Q1</name><type>integer</type><deleteFromDatamap>true</deleteFromDatamap></field>"
                + "<field><name>Q2</name><type>integer</type></field></transposeFieldList></transposeConfiguration>";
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
    public void stageStopsAtItsLicenceCheck() throws Exception
    {
        try
        {
            // The stage itself needs the ADI licence, so the other tests drive the settings and
            // the converter directly.
            RUNNER.runStage("transposestage", settings("Quarter", "Sales"), new ArrayList<DataMap>(),
                    Collections.<String, String>emptyMap());
            fail();
        }
        catch (StageException e)
        {
            assertEquals("No licence for module ADI on this server.", e.getMessage());
        }
    }

    @Test
    public void settingsAndTypeConverterGiveTheTransposedColumnsAndTheirValues() throws Exception
    {
        TransposeSettings settings = new TransposeSettings();
        assertTrue(settings.initialize(settings("Quarter", "Sales")).isValid());
        TransposeConfiguration configuration = (TransposeConfiguration) settings.getConfiguration();
        TransposeField q1 = (TransposeField) configuration.getTransposeFieldList().get(0);
        TransposeField q2 = (TransposeField) configuration.getTransposeFieldList().get(1);
        assertEquals("Q1", q1.getName());
        assertTrue(q1.isDeleteFromDatamap());
        assertFalse(q2.isDeleteFromDatamap());
        FieldTypeConverter converter = RUNNER.getApplicationContext().getBean(FieldTypeConverter.class);
        // Converting from integer to long yields a Long, hence 120L; an Integer 120 would not be
        // equal to it.
        assertEquals(120L, converter.convert(q1.getType(), configuration.getColumnType(), 120));
        // A null value converts to null.
        assertEquals(null, converter.convert(q2.getType(), configuration.getColumnType(), null));
    }

    @Test
    public void settingsAreValidatedWhetherInitializedOrSet()
    {
        // The same name for header and value is an error, and so is an empty header.
        assertEquals("[Column names are same for header and value]",
                new TransposeSettings().initialize(settings("Sales", "Sales")).getErrors().toString());
        assertEquals("[Required Column header field is missing]",
                new TransposeSettings().initialize(settings("", "Sales")).getErrors().toString());
        // A root other than transposeConfiguration gives invalid settings.
        assertFalse(new TransposeSettings().initialize("<transposeSettings/>").isValid());
        TransposeSettings initialized = new TransposeSettings();
        initialized.initialize(settings("Quarter", "Sales"));
        TransposeSettings set = new TransposeSettings();
        // A configuration set directly must validate as an initialized one does, and settings with
        // equal configurations compare equal.
        set.setConfiguration(initialized.getConfiguration());
        assertTrue(set.validate().isValid());
        assertEquals(initialized, set);
    }

    @Test
    public void aValueThatCannotBeConvertedIsReportedWithTheValue()
    {
        FieldTypeConverter converter = RUNNER.getApplicationContext().getBean(FieldTypeConverter.class);
        try
        {
            // 5 cannot become a date, and the exception carries the value as the text "5".
            converter.convert("integer", "date", 5);
            fail();
        }
        catch (RecordParseException e)
        {
            assertEquals("5", e.getRecord());
        }
    }
}
