package com.pb.spectrum.edi.stages.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Runner.StageRun;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcSinkTest
{
    private static final String TABLE = TestDatabase.tableName("jdbc_sink_");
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

    @Before
    public void createTable() throws Exception
    {
        // Every test starts from rows 1 Ann Boston and 2 Bob Denver, and the table is dropped
        // after each test.
        TestDatabase.execute("create table " + TABLE + " (id integer primary key, name varchar(40), city varchar(40))",
                "insert into " + TABLE + " values (1,'Ann','Boston'),(2,'Bob','Denver')");
    }

    @After
    public void dropTable() throws Exception
    {
        TestDatabase.execute("drop table if exists " + TABLE);
    }

    private static String field(String name, String type, boolean key)
    {
        // jdbcName equals the field name, so each stage field maps onto the column of the same
        // name. id is the only key used to match rows.
        return "<jdbcField><name>" + name + "</name><type>" + type + "</type><jdbcName>" + name + "</jdbcName><width>40"
                + "</width><primaryKey>" + key + "</primaryKey></jdbcField>";
    }

    private static String settings(int outputMode, String options)
    {
        return "<jdbcSinkSettings><outputMode>" + outputMode + "</outputMode>" + options + "<dataSourceMetadata>"
                + "<JdbcMetadataRef><dataSourceConnectionName>pg</dataSourceConnectionName><databaseEntity>/public/TABLE/"
                + TABLE + "</databaseEntity><fields>" + field("id", "integer", true) + field("name", "string", false)
                + field("city", "string", false) + "</fields></JdbcMetadataRef></dataSourceMetadata></jdbcSinkSettings>";
    }

    private static StageRun write(String settings, String csv) throws Exception
    {
        List<DataMap> input = Runner.readCsv(new StringReader("id,name,city\n" + csv));
        StageRun run = RUNNER.runStage("dbsink", settings, input, Collections.emptyMap());
        // The validation errors are put into the failure message.
        assertTrue(run.getValidation().getErrors().toString(), run.getValidation().isValid());
        return run;
    }

    private static List<String> table() throws Exception
    {
        // Ordered by id, so comparisons do not depend on the order in which rows were written.
        return TestDatabase.rows("select * from " + TABLE + " order by id");
    }

    @Test
    public void insertsTheRowsIntoTheTruncatedTable() throws Exception
    {
        // Truncation removes rows 1 and 2 before the insert.
        write(settings(0, "<truncateTable>true</truncateTable>"), "3,Cy,Austin\n4,Di,Reno\n");
        assertEquals(Arrays.asList("3,Cy,Austin", "4,Di,Reno"), table());
    }

    @Test
    public void updatesTheRowsByKeyAndRejectsARowWithNoMatch() throws Exception
    {
        // Mode 1 updates rows by id whatever order they arrive in. Id 7 matches no row, so it goes
        // to sink_error_port and the rest are still written.
        StageRun run = write(settings(1, ""), "2,Bob,Miami\n7,Gil,Oslo\n1,Ann,Dallas\n");
        assertEquals(Arrays.asList("1,Ann,Dallas", "2,Bob,Miami"), table());
        List<DataMap> errors = run.getRecords("sink_error_port");
        assertEquals(1, errors.size());
        assertEquals("7", errors.get(0).get("id"));
        assertEquals("No rows were updated", errors.get(0).get("Status.Description"));
    }

    @Test
    public void upsertsAChangedAndANewRow() throws Exception
    {
        // Mode 2 updates row 2 and inserts row 3, leaving row 1 untouched.
        write(settings(2, ""), "2,Bob,Miami\n3,Cy,Austin\n");
        assertEquals(Arrays.asList("1,Ann,Boston", "2,Bob,Miami", "3,Cy,Austin"), table());
    }

    @Test
    public void dropTableCreatesTheTableAnew() throws Exception
    {
        // The table is replaced by one with other columns. dropTable must recreate it from the
        // configured fields.
        TestDatabase.execute("drop table " + TABLE, "create table " + TABLE + " (other text)");
        write(settings(0, "<dropTable>true</dropTable>"), "3,Cy,Austin\n");
        assertEquals(Arrays.asList("3,Cy,Austin"), table());
    }

    @Test
    public void aTableThatCannotBeDroppedStopsTheStage() throws Exception
    {
        // The view depends on the table, so dropping the table fails. The stage then throws, and
        // the original rows stay.
        TestDatabase.execute("create view " + TABLE + "_v as select * from " + TABLE);
        try
        {
            write(settings(0, "<dropTable>true</dropTable>"), "3,Cy,Austin\n");
            fail("the failed drop is not reported");
        }
        catch (StageException e)
        {
            assertEquals(Arrays.asList("1,Ann,Boston", "2,Bob,Denver"), table());
        }
        finally
        {
            TestDatabase.execute("drop view " + TABLE + "_v");
        }
    }

    @Test
    public void aRowBreakingAConstraintGoesToTheErrorPortAndTheBatchIsWritten() throws Exception
    {
        // Bo repeats key 2 and goes to the error port, while Cy and Di in the same batch are still
        // written.
        StageRun run = write(settings(0, ""), "3,Cy,Austin\n2,Bo,Reno\n4,Di,Oslo\n");
        assertEquals(Arrays.asList("1,Ann,Boston", "2,Bob,Denver", "3,Cy,Austin", "4,Di,Oslo"), table());
        List<DataMap> errors = run.getRecords("sink_error_port");
        assertEquals(1, errors.size());
        assertEquals("Bo", errors.get(0).get("name"));
        assertTrue(errors.get(0).get("Status.Description").toString().contains("duplicate key"));
    }

    @Test
    public void aFailedBatchRollsBackToTheSavepointOfTheLastBatch() throws Exception
    {
        // The third row repeats key 1. The rows before and after it are still written, and only Al
        // goes to the error port.
        StageRun run = write(settings(0, "<batchCommitThreshold>4</batchCommitThreshold><commitBatchCount>2"
                + "</commitBatchCount>"), "3,Cy,Austin\n4,Di,Oslo\n1,Al,Rome\n5,Ed,Lima\n");
        assertEquals(Arrays.asList("1,Ann,Boston", "2,Bob,Denver", "3,Cy,Austin", "4,Di,Oslo", "5,Ed,Lima"), table());
        assertEquals("Al", run.getRecords("sink_error_port").get(0).get("name"));
    }

    @Test
    public void withoutTheErrorPortABrokenConstraintStopsTheStage() throws Exception
    {
        // With only output_port, a duplicate key throws. Not even Cy, written before it, remains.
        RUNNER.setOutputPorts(Arrays.asList("output_port"));
        try
        {
            write(settings(0, ""), "3,Cy,Austin\n2,Bo,Reno\n");
            fail("the duplicate key is not reported");
        }
        catch (StageException e)
        {
            assertEquals(Arrays.asList("1,Ann,Boston", "2,Bob,Denver"), table());
        }
        finally
        {
            // Restored in finally, because RUNNER is shared by the later tests.
            RUNNER.setOutputPorts(Runner.OUTPUT_PORTS);
        }
    }
}
