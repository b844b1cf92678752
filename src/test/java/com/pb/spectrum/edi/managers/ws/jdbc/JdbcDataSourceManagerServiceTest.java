package com.pb.spectrum.edi.managers.ws.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Services;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.NodeList;

/**
 * Exercises the JDBC data source service over SOAP, and two of its helper classes directly.
 */
public class JdbcDataSourceManagerServiceTest
{
    private static final String SCHEMA = TestDatabase.tableName("loader_");
    private static Runner RUNNER;
    private static HttpServer SERVER;
    private static String ADDRESS;

    @BeforeClass
    public static void start() throws Exception
    {
        // A fresh schema holding one table with two rows; close drops it with cascade.
        TestDatabase.execute("create schema " + SCHEMA, "create table " + SCHEMA + ".people (id integer primary key, name varchar(20))",
                "insert into " + SCHEMA + ".people values (1, 'Ann'), (2, 'Bob')");
        RUNNER = new Runner();
        int port;
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        SERVER = Services.publish(RUNNER.getApplicationContext(), port);
        // Unlike the other tests, ADDRESS here is the full URL of the service.
        ADDRESS = "http://127.0.0.1:" + port + "/soap/JdbcDataSourceManagerService";
    }

    @AfterClass
    public static void close() throws Exception
    {
        SERVER.stop(0);
        RUNNER.getApplicationContext().close();
        TestDatabase.execute("drop schema " + SCHEMA + " cascade");
    }

    /** The text of each element of the response that has this name. */
    private static List<String> call(String body, String element) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(ADDRESS).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = connection.getOutputStream())
        {
            // The j and xsi prefixes are declared on the envelope so that bodies can use
            // j:operation and xsi:type='j:jdbcField'.
            out.write(("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/' xmlns:j='http://jdbc.ws.managers.edi.spectrum.pb.com/'"
                    + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'><s:Body>" + body + "</s:Body></s:Envelope>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        List<String> texts = new ArrayList<>();
        try (InputStream in = connection.getInputStream())
        {
            // The default factory is not namespace aware, so elements match by raw tag name,
            // prefix included. Texts keep document order, and no match gives an empty list.
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName(element);
            for (int i = 0; i < nodes.getLength(); i++)
            {
                texts.add(nodes.item(i).getTextContent());
            }
        }
        return texts;
    }

    private static String field(String name, String type)
    {
        // jdbcName repeats the name, and the metadata test reads these names back.
        return "<name>" + name + "</name><type>" + type + "</type><jdbcName>" + name + "</jdbcName>";
    }

    @Test
    public void browsesTheSchemasAndTablesOfAConnection() throws Exception
    {
        // Browsing "/" lists schemas as "/name". Other schemas of the database may appear too,
        // hence contains.
        assertTrue(call("<j:browseForWrite><arg0>pg</arg0><arg1>/</arg1></j:browseForWrite>", "return").contains("/" + SCHEMA));
        // Browsing "/schema/TABLE" lists tables as full paths; this schema holds only people.
        assertEquals(Collections.singletonList("/" + SCHEMA + "/TABLE/people"),
                call("<j:browseForWrite><arg0>pg</arg0><arg1>/" + SCHEMA + "/TABLE</arg1></j:browseForWrite>", "return"));
    }

    @Test
    public void loadsATablesMetadataAndReadsItsFirstRows() throws Exception
    {
        // Column order follows the table: id comes before name.
        assertEquals(Arrays.asList("id", "name"), call("<j:loadEntityMetadata><arg0>pg</arg0><arg1>/" + SCHEMA
                + "/TABLE/people</arg1></j:loadEntityMetadata>", "jdbcName"));
        // arg1 limits the read to 1 row, so only one row's values come back, as text.
        assertEquals(Arrays.asList("1", "Ann"), call("<j:readRecords><arg0><dataSourceConnectionName>pg</dataSourceConnectionName>"
                + "<databaseEntity>/" + SCHEMA + "/TABLE/people</databaseEntity><fields><j:jdbcField>" + field("id", "integer")
                + "</j:jdbcField><j:jdbcField>" + field("name", "string") + "</j:jdbcField></fields></arg0><arg1>1</arg1>"
                + "</j:readRecords>", "value"));
    }

    @Test
    public void readsTheRowsOfAnSqlStatementWithoutATable() throws Exception
    {
        // Calls the bean directly rather than over SOAP; order by id puts Ann before Bob.
        JdbcField field = new JdbcField();
        field.setName("name");
        field.setType("string");
        JdbcDataSourceReaderConfiguration config = new JdbcDataSourceReaderConfiguration();
        config.setDataSourceConnectionName("pg");
        config.setSqlStatement("select name from " + SCHEMA + ".people order by id");
        config.setFields(Collections.<Field>singletonList(field));
        List<DataRow> rows = RUNNER.getApplicationContext().getBean(JdbcDataSourceManagerService.class).readJdbcRecords(config);
        assertEquals("[Ann] [Bob]", rows.get(0).getValues() + " " + rows.get(1).getValues());
    }

    @Test
    public void createsATable() throws Exception
    {
        // The call returns "1". The string field with width 30 becomes a character varying column.
        assertEquals(Collections.singletonList("1"), call("<j:createDataSourceEntity><arg0><batchCommitThreshold>1"
                + "</batchCommitThreshold><dataSourceConnectionName>pg</dataSourceConnectionName><databaseEntity>/" + SCHEMA
                + "/TABLE/created</databaseEntity><fields xsi:type='j:jdbcField'>" + field("id", "integer") + "<primaryKey>true"
                + "</primaryKey></fields><fields xsi:type='j:jdbcField'>" + field("name", "string") + "<width>30</width></fields>"
                + "<outputMode>3</outputMode></arg0></j:createDataSourceEntity>", "return"));
        // order by 1 sorts the columns by name, so the list comes out in a fixed order.
        assertEquals(Arrays.asList("id,integer", "name,character varying"), TestDatabase.rows("select column_name, data_type from"
                + " information_schema.columns where table_schema = '" + SCHEMA + "' and table_name = 'created' order by 1"));
        // Creating the same table again with dropTable true replaces it, leaving only the code
        // column.
        call("<j:createDataSourceEntity><arg0><batchCommitThreshold>1</batchCommitThreshold><dataSourceConnectionName>pg"
                + "</dataSourceConnectionName><databaseEntity>/" + SCHEMA + "/TABLE/created</databaseEntity><dropTable>true"
                + "</dropTable><fields xsi:type='j:jdbcField'>" + field("code", "string") + "<width>9</width></fields><outputMode>3"
                + "</outputMode></arg0></j:createDataSourceEntity>", "return");
        assertEquals(Arrays.asList("code"), TestDatabase.rows("select column_name from information_schema.columns where"
                + " table_schema = '" + SCHEMA + "' and table_name = 'created'"));
    }

    @Test
    public void unnamedFieldsAreLeftOutOfTheFields()
    {
        JdbcMetadata metadata = new JdbcMetadata();
        // A Field without a name, added to the list that getFields returns, appears in neither
        // later call.
        metadata.getFields().add(new Field());
        assertEquals(Collections.emptyList(), metadata.getFields());
        assertEquals(Collections.emptyList(), metadata.getFields());
    }

    @Test
    public void aNullValueKeepsItsPlaceInTheRow()
    {
        Map<String, Object> record = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so a comes before b. The null stays null rather
        // than becoming "null", and 2 becomes "2".
        record.put("a", null);
        record.put("b", 2);
        assertEquals(Arrays.asList(null, "2"), new DataRow(record).getValues());
    }
}
