package com.pb.spectrum.edi.stages.jdbc;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.Runner;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;

import java.io.StringReader;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class QueryDBTest
{
    private static final String TABLE = TestDatabase.tableName("jdbc_query_");
    private static Runner RUNNER;

    @BeforeClass
    public static void start() throws Exception
    {
        TestDatabase.execute("create table " + TABLE + " (id integer primary key, name varchar(40), city varchar(40))",
                "insert into " + TABLE + " values (1,'Ann','Boston'),(2,'Bob','Denver'),(3,'Cy','Boston')");
        RUNNER = new Runner();
    }

    @AfterClass
    public static void close() throws Exception
    {
        RUNNER.getApplicationContext().close();
        TestDatabase.execute("drop table " + TABLE);
    }

    private static String query(boolean includeRecordsWithNoResults) throws Exception
    {
        String settings = "<queryDBSettings><includeRecordsWithNoResults>" + includeRecordsWithNoResults
                + "</includeRecordsWithNoResults><sortColumns><sortColumn><name>ID</name></sortColumn></sortColumns>"
                + "<dataSourceMetadata><JdbcMetadataRef><dataSourceConnectionName>pg</dataSourceConnectionName>"
                + "<databaseEntity>/public/TABLE/" + TABLE + "</databaseEntity><whereClause>city = ${City}</whereClause>"
                + "<fields><jdbcField><name>ID</name><type>integer</type><jdbcName>id</jdbcName></jdbcField><jdbcField>"
                + "<name>Name</name><type>string</type><jdbcName>name</jdbcName></jdbcField></fields></JdbcMetadataRef>"
                + "</dataSourceMetadata></queryDBSettings>";
        return RUNNER.runStage("querydb", settings, Runner.readCsv(new StringReader("City\nBoston\nOslo\nDenver\n")),
                Collections.emptyMap()).getRecords("output_port").toString();
    }

    @Test
    public void givesEachRecordItsMatchingRowsAndARecordWithNoMatchAsIs() throws Exception
    {
        assertEquals("[{ID=1, Name=Ann, QueryDB.HasResults=true}, {ID=3, Name=Cy, QueryDB.HasResults=true}, "
                + "{City=Oslo, QueryDB.HasResults=false}, {ID=2, Name=Bob, QueryDB.HasResults=true}]", query(true));
    }

    @Test
    public void dropsARecordWithNoMatchUnlessItIsIncluded() throws Exception
    {
        assertEquals("[{ID=1, Name=Ann, QueryDB.HasResults=true}, {ID=3, Name=Cy, QueryDB.HasResults=true}, "
                + "{ID=2, Name=Bob, QueryDB.HasResults=true}]", query(false));
    }
}
