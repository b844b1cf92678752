package com.pb.spectrum.edi.stages.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Runner.StageRun;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;

import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcSourceTest
{
    private static final String TABLE = TestDatabase.tableName("jdbc_src_");
    private static final String FIELDS = "<fields><jdbcField><name>ID</name><type>integer</type><jdbcName>id</jdbcName>"
            + "</jdbcField><jdbcField><name>Name</name><type>string</type><jdbcName>name</jdbcName></jdbcField></fields>";
    private static Runner RUNNER;

    @BeforeClass
    public static void start() throws Exception
    {
        TestDatabase.execute("create table " + TABLE + " (id integer primary key, name varchar(40), city varchar(40))",
                "insert into " + TABLE + " values (1,'Ann','Boston'),(2,'Bob','Denver'),(3,'Cy $1','Boston'),"
                        + "(4,'Di','Boston'),(5,'Ed','Austin')");
        RUNNER = new Runner();
    }

    @AfterClass
    public static void close() throws Exception
    {
        RUNNER.getApplicationContext().close();
        TestDatabase.execute("drop table " + TABLE);
    }

    private static String settings(String rows, String where, String fields)
    {
        return "<jdbcSourceSettings>" + rows + "<sortColumns><sortColumn><name>ID</name><order>2</order></sortColumn>"
                + "</sortColumns><dataSourceMetadata><JdbcMetadataRef><dataSourceConnectionName>pg"
                + "</dataSourceConnectionName><databaseEntity>/public/TABLE/" + TABLE + "</databaseEntity><whereClause>"
                + where + "</whereClause>" + fields + "</JdbcMetadataRef></dataSourceMetadata></jdbcSourceSettings>";
    }

    private static String read(String settings, Map<String, String> options) throws Exception
    {
        return RUNNER.runStage("dbsource", settings, null, options).getRecords("output_port").toString();
    }

    @Test
    public void readsTheRowsOfTheWhereClauseInSortOrder() throws Exception
    {
        assertEquals("[{ID=4, Name=Di}, {ID=3, Name=Cy $1}, {ID=1, Name=Ann}]",
                read(settings("", "WHERE city = 'Boston'", FIELDS), Collections.emptyMap()));
    }

    @Test
    public void firstRecordGivesTheRowsFromThatRowOn() throws Exception
    {
        assertEquals("[{ID=3, Name=Cy $1}, {ID=2, Name=Bob}, {ID=1, Name=Ann}]",
                read(settings("<firstRecordNumber>3</firstRecordNumber>", "", FIELDS), Collections.emptyMap()));
    }

    @Test
    public void theCommandBlockMaxRowsOverridesTheSettings() throws Exception
    {
        assertEquals("[{ID=5, Name=Ed}, {ID=4, Name=Di}, {ID=3, Name=Cy $1}, {ID=2, Name=Bob}]",
                read(settings("<maxRows>2</maxRows>", "", FIELDS), Collections.singletonMap("maxRows", "4")));
    }

    @Test
    public void optionValuesAreSubstitutedAsTheyAre() throws Exception
    {
        assertEquals("[{ID=3, Name=Cy $1}]",
                read(settings("", "name = '#{who}'", FIELDS), Collections.singletonMap("who", "Cy $1")));
    }

    @Test
    public void settingsWithNoFieldsGiveAValidationError() throws Exception
    {
        StageRun run = RUNNER.runStage("dbsource", settings("", "", "<fields/>"), null, Collections.emptyMap());
        assertFalse(run.getValidation().isValid());
        assertEquals("No fields specified", run.getValidation().getErrors().get(0));
    }
}
