package com.pb.spectrum.edi.stages.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.server.RecordPort;
import com.g1.dcg.server.Runner;
import com.g1.dcg.server.RunnerStageContext;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SQLCommandTest
{
    private static final String TABLE = TestDatabase.tableName("sql_cmd_");
    private static final String LOG = TABLE + "_log";
    private static final String INSERT = "<sqlStatement>insert into #{Table} (id, name) values (${ID}, ${Name})</sqlStatement>";
    private static Runner RUNNER;

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
        RUNNER.setOutputPorts(Arrays.asList("output_port", "error_port"));
    }

    @AfterClass
    public static void close()
    {
        RUNNER.getApplicationContext().close();
    }

    @Before
    public void createTables() throws Exception
    {
        TestDatabase.execute("create table " + TABLE + " (id integer primary key, name varchar(40))",
                "create table " + LOG + " (note varchar(40))");
    }

    @After
    public void dropTables() throws Exception
    {
        TestDatabase.execute("drop table " + TABLE, "drop table " + LOG);
    }

    private static String settings(String elements)
    {
        return "<sqlCommandConfiguration><connectionName>pg</connectionName>" + elements + "</sqlCommandConfiguration>";
    }

    private static List<DataMap> records(String csv) throws Exception
    {
        return Runner.readCsv(new StringReader("ID,Name\n" + csv));
    }

    private static Map<String, List<DataMap>> run(String settings, String csv) throws Exception
    {
        return RUNNER.runStage("sqlcommand", settings, records(csv), Collections.singletonMap("Table", TABLE))
                .getOutputs();
    }

    private static List<String> table() throws Exception
    {
        return TestDatabase.rows("select * from " + TABLE + " order by id");
    }

    @Test
    public void runsThePreSqlThenTheSqlForEachRecordThenThePostSqlAndRejectsAFailingRecord() throws Exception
    {
        String settings = settings("<preSQLStatement>insert into #{Log} values ('pre')</preSQLStatement>" + INSERT
                + "<postSQLStatement>insert into #{Log} select 'post ' || count(*) from #{Table}</postSQLStatement>"
                + "<ignoreError>true</ignoreError><stageOptions><stageOption><key>Log</key><defaultValue>" + LOG
                + "</defaultValue></stageOption></stageOptions>");
        Map<String, List<DataMap>> outputs = run(settings, "1,Ann\n2,Bob\n1,Cy\n");

        assertEquals(Arrays.asList("1,Ann", "2,Bob"), table());
        assertEquals(Arrays.asList("pre", "post 2"), TestDatabase.rows("select * from " + LOG));
        assertEquals(3, outputs.get("output_port").size());
        DataMap error = outputs.get("error_port").get(0);
        assertEquals(1, outputs.get("error_port").size());
        assertEquals("Cy", error.get("Name"));
        assertTrue(error.toString(), ((String) error.get("Reason")).contains("duplicate key"));
    }

    @Test
    public void stopsPastTheErrorCountAndRollsTheRunBack() throws Exception
    {
        SQLCommandSettings settings = new SQLCommandSettings();
        settings.initialize(settings(INSERT + "<transactionProcessing>1</transactionProcessing><errorCount>1</errorCount>"));
        RunnerStageContext context = new RunnerStageContext(RUNNER.getApplicationContext(), "sqlcommand", settings,
                Collections.singletonMap("Table", TABLE));
        context.addInputPort("input_port", new RecordPort(records("1,Ann\n1,Bob\n2,Cy\n2,Di\n3,Ed\n")));
        context.addOutputPort("output_port");
        List<DataMap> errors = context.addOutputPort("error_port").getRecords();
        try
        {
            RUNNER.findStage("sqlcommand").execute(context);
            fail();
        }
        catch (StageException e)
        {
            assertTrue(e.getMessage(), e.getMessage().endsWith(": Rejected records exceed the error count 1"));
        }
        assertEquals(2, errors.size());
        assertEquals("Bob", errors.get(0).get("Name"));
        assertEquals("Di", errors.get(1).get("Name"));
        assertTrue(errors.toString(), ((String) errors.get(1).get("Reason"))
                .startsWith("Rejected records exceed the error count 1;ERROR: duplicate key"));
        assertEquals(Collections.emptyList(), table());
    }

    @Test
    public void runsJdbcBatchesAndRejectsOnlyTheFailingRecordOfABatch() throws Exception
    {
        String settings = settings(INSERT + "<batchSize>3</batchSize><batchTransaction>true</batchTransaction>"
                + "<ignoreError>true</ignoreError>");
        Map<String, List<DataMap>> outputs = run(settings, "1,Ann\n2,Bob\n1,Cy\n3,Di\n3,Ed\n");

        assertEquals(Arrays.asList("1,Ann", "2,Bob", "3,Di"), table());
        assertEquals(Arrays.asList("Cy", "Ed"), Arrays.asList(outputs.get("error_port").get(0).get("Name"),
                outputs.get("error_port").get(1).get("Name")));
    }

    @Test
    public void aFailingPostSqlUndoesTheRecordsUnlessTheyAreCommittedFirst() throws Exception
    {
        String post = "<postSQLStatement>insert into nosuch_" + TABLE + " values (1)</postSQLStatement>";
        for (boolean autoCommit : new boolean[] {false, true})
        {
            try
            {
                run(settings(INSERT + post + "<autoCommitPostSQL>" + autoCommit + "</autoCommitPostSQL>"
                        + "<transactionProcessing>1</transactionProcessing>"), "1,Ann\n");
                fail();
            }
            catch (StageException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains("does not exist"));
            }
            assertEquals(autoCommit ? Arrays.asList("1,Ann") : Collections.emptyList(), table());
        }
    }

    /** One of the parallel instances of a stage, which share the multi-instance context. */
    private static Callable<Void> instance(String xml, Map<Object, Object> shared, String csv, String connection)
            throws Exception
    {
        SQLCommandSettings settings = new SQLCommandSettings();
        settings.initialize(xml);
        Map<String, String> options = new HashMap<>(Collections.singletonMap("Table", TABLE));
        if (connection != null)
        {
            options.put("Connection", connection);
        }
        RunnerStageContext context = new RunnerStageContext(RUNNER.getApplicationContext(), "sqlcommand", settings,
                options)
        {
            @Override
            public Map<?, ?> getMultiInstanceContext()
            {
                return shared;
            }
        };
        context.addInputPort("input_port", new RecordPort(records(csv)));
        context.addOutputPort("output_port");
        context.addOutputPort("error_port");
        return () -> {
            RUNNER.findStage("sqlcommand").execute(context);
            return null;
        };
    }

    @Test
    public void parallelInstancesRunThePostSqlOnceAndDoNotWaitForAFailedOne() throws Exception
    {
        String settings = settings(INSERT + "<postSQLStatement>insert into " + LOG + " values ('post')</postSQLStatement>"
                + "<autoCommitPostSQL>true</autoCommitPostSQL><ignoreError>true</ignoreError>");
        Map<Object, Object> shared = new HashMap<>();
        instance(settings, shared, "1,Ann\n", null).call();
        instance(settings, shared, "2,Bob\n", null).call();
        assertEquals(Arrays.asList("post"), TestDatabase.rows("select * from " + LOG));

        Map<Object, Object> failing = new HashMap<>();
        try
        {
            instance(settings, failing, "3,Cy\n", "nosuch").call();
            fail();
        }
        catch (StageException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("nosuch"));
        }
        FutureTask<Void> other = new FutureTask<>(instance(settings, failing, "4,Di\n", null));
        Thread thread = new Thread(other);
        thread.setDaemon(true);
        thread.start();
        other.get(30, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("1,Ann", "2,Bob", "4,Di"), table());
        assertEquals(Arrays.asList("post", "post"), TestDatabase.rows("select * from " + LOG));
    }
}
