package com.pb.spectrum.edi.stages.storedprocedure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.RecordPort;
import com.g1.dcg.server.Runner;
import com.g1.dcg.stage.DataMapFactory;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureConfiguration;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.util.Collections;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stage stops at its licence check here; these run the code behind it as the stage joins it: the executor
 * calls the configured procedure, the stage turns its result sets and OUT values into records.
 */
public class StoredProcedureTest
{
    /**
     * The functions take the table name plus a suffix, so close() drops them by the same names.
     */
    private static final String TABLE = TestDatabase.tableName("sql_sp_");
    private static Runner RUNNER;

    @BeforeClass
    public static void start() throws Exception
    {
        // nullif turns a count of 0 into null, and string_agg over no rows is null, so a city with
        // no rows gives null for both OUT values. The doubled quotes put a comma literal inside
        // the quoted function body.
        TestDatabase.execute("create table " + TABLE + " (id integer, name varchar(40), city varchar(40))",
                "insert into " + TABLE + " values (1,'Ann','Boston'),(2,'Bob','Denver'),(3,'Cy','Boston')",
                "create function " + TABLE + "_from(minid integer) returns table(id integer, name varchar) language sql"
                        + " as 'select id, name from " + TABLE + " where id >= minid order by id'",
                "create function " + TABLE + "_count(c varchar, out total integer, out names text) language sql"
                        + " as 'select nullif(count(*), 0)::integer, string_agg(name, '','' order by id) from " + TABLE
                        + " where city = c'");
        RUNNER = new Runner();
    }

    @AfterClass
    public static void close() throws Exception
    {
        RUNNER.getApplicationContext().close();
        TestDatabase.execute("drop function " + TABLE + "_from", "drop function " + TABLE + "_count",
                "drop table " + TABLE);
    }

    private static String parameter(String name, String direction, String type, String value)
    {
        // stageFieldName is the upper-cased name, so the OUT values come back as TOTAL and NAMES.
        return "<parameterField><name>" + name + "</name><stageFieldName>" + name.toUpperCase() + "</stageFieldName>"
                + "<direction>" + direction + "</direction><type>" + type + "</type><value>" + value
                + "</value></parameterField>";
    }

    private static String call(String procedure, String parameters, String resultset, Map<String, Serializable> options)
            throws Exception
    {
        StoredProcedureSettings settings = new StoredProcedureSettings();
        assertTrue(settings.initialize("<storedProcedureConfiguration><connection>pg</connection><schema>public</schema>"
                + "<storedProcedure>" + procedure + "</storedProcedure><parameterFieldList>" + parameters
                + "</parameterFieldList><resultsetFieldList>" + resultset + "</resultsetFieldList>"
                + "</storedProcedureConfiguration>").isValid());
        StoredProcedureConfiguration configuration = (StoredProcedureConfiguration) settings.getConfiguration();
        RecordPort output = new RecordPort();
        CallableStatement statement = new StoredProcedureExecutor().getExecutedStatement(configuration, options);
        try
        {
            new StoredProcedure().handleProcedureInOutResultset(output, configuration, statement,
                    RUNNER.getApplicationContext().getBean(DataMapFactory.class));
        }
        finally
        {
            // The connection is closed along with the statement, and this sits in finally so a
            // failing handler still releases both.
            DbUtils.closeQuietly(statement.getConnection(), statement, null);
        }
        return output.getRecords().toString();
    }

    @Test
    public void givesTheRowsOfTheResultSetOfAProcedureWithInParameters() throws Exception
    {
        String columns = "<resultsetField><dbFieldName>id</dbFieldName><stageFieldName>ID</stageFieldName><dataType>"
                + "integer</dataType><tableName>1</tableName><required>true</required></resultsetField><resultsetField>"
                + "<dbFieldName>name</dbFieldName><stageFieldName>Name</stageFieldName><dataType>string</dataType>"
                + "<tableName>1</tableName><required>true</required></resultsetField>";
        // minid 2 keeps ids 2 and 3, in id order.
        assertEquals("[{ID=2, Name=Bob}, {ID=3, Name=Cy}]",
                call(TABLE + "_from", parameter("minid", "IN", "integer", "2"), columns, null));
    }

    @Test
    public void givesTheOutValuesAsOneRecordWithTheInValuesOfTheOptions() throws Exception
    {
        String parameters = parameter("c", "IN", "string", "Denver") + parameter("total", "OUT", "integer", "")
                + parameter("names", "OUT", "string", "");
        // The option c = Boston replaces the configured Denver, and Ann and Cy are the two Boston
        // rows.
        assertEquals("[{TOTAL=2, NAMES=Ann,Cy}]",
                call(TABLE + "_count", parameters, "", Collections.<String, Serializable>singletonMap("c", "Boston")));
        // Nowhere matches no row, so both values are null rather than 0 and an empty string.
        assertEquals("[{TOTAL=null, NAMES=null}]",
                call(TABLE + "_count", parameters, "", Collections.<String, Serializable>singletonMap("c", "Nowhere")));
    }
}
