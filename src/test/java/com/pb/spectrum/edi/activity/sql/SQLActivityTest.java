package com.pb.spectrum.edi.activity.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.g1.dcg.activity.ActivityException;
import com.g1.dcg.server.Runner;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SQLActivityTest
{
    private static final String TABLE = TestDatabase.tableName("sql_activity_");
    private static Runner RUNNER;

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
    }

    @AfterClass
    public static void close() throws Exception
    {
        RUNNER.getApplicationContext().close();
        TestDatabase.execute("drop table if exists " + TABLE, "drop table if exists " + TABLE + "_notes");
    }

    private static long run(String sql, boolean terminateFlowOnError) throws Exception
    {
        return RUNNER.runActivity(SQLActivity.TYPE, "<sqlActivityConfiguration><connectionName>pg</connectionName>"
                + "<sqlStatement>" + sql + "</sqlStatement><terminateFlowOnError>" + terminateFlowOnError
                + "</terminateFlowOnError></sqlActivityConfiguration>");
    }

    @Test
    public void runsTheStatementsInTurnAndStopsTheFlowOnAnErrorOnlyWhenAskedTo() throws Exception
    {
        assertEquals(0, run("create table " + TABLE + " (id integer); insert into " + TABLE + " values (1)", true));
        assertEquals(0, run("insert into " + TABLE + " values (2); insert into " + TABLE + " values ('x')", false));
        try
        {
            run("insert into " + TABLE + " values (3); insert into nosuch_" + TABLE + " values (4)", true);
            fail();
        }
        catch (ActivityException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("nosuch_" + TABLE));
        }
        assertEquals(Arrays.asList("1", "2", "3"), TestDatabase.rows("select id from " + TABLE + " order by id"));
    }

    @Test
    public void splitsOnlyAtTheSemicolonsOutsideLiteralsAndSkipsBlankStatements() throws Exception
    {
        assertEquals(0, run("create table " + TABLE + "_notes (note varchar(20)); insert into " + TABLE
                + "_notes values ('a;b'), ('c'';d');\n ", true));
        assertEquals(Arrays.asList("a;b", "c';d"), TestDatabase.rows("select note from " + TABLE + "_notes order by note"));
    }
}
