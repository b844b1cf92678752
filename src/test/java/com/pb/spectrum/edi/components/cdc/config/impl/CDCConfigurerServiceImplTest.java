package com.pb.spectrum.edi.components.cdc.config.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Services;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The CDC configuration web service, over SOAP. */
public class CDCConfigurerServiceImplTest
{
    private static Runner RUNNER;
    private static HttpServer SERVER;
    private static String URL;

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
        int port;
        // Port 0 asks the system for a free port; the socket is closed before publishing so the
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        SERVER = Services.publish(RUNNER.getApplicationContext(), port);
        // The namespace bound to the c prefix in call is this package name reversed, so it must
        // change if the service moves package.
        URL = "http://127.0.0.1:" + port + "/soap/CDCConfigurerService";
    }

    @AfterClass
    public static void stop()
    {
        // A delay of zero does not wait for exchanges still in progress.
        SERVER.stop(0);
        RUNNER.getApplicationContext().close();
    }

    /** The SOAP response to the operation with this body. */
    private static String call(String body) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(URL).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = connection.getOutputStream())
        {
            // The operation element must carry the c prefix, while its arguments such as arg0 are
            // written without one.
            out.write(("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'"
                    + " xmlns:c='http://impl.config.cdc.components.edi.spectrum.pb.com/'><s:Body>" + body
                    + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        // For an HTTP error status, such as a SOAP fault, getInputStream throws, so a fault fails
        // the test instead of being returned.
        try (InputStream in = connection.getInputStream())
        {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    private static String tableInfo(String connection, String table) throws Exception
    {
        String response = call("<c:saveTableInfo><arg0><connection>" + connection + "</connection><schemaName>dbo"
                + "</schemaName><tableName>" + table + "</tableName></arg0></c:saveTableInfo>");
        // The result is the text of the one return element; . does not match line breaks, so the
        // pattern expects that element on a single line.
        return response.replaceAll(".*<return>(.*)</return>.*", "$1");
    }

    @Test
    public void aConfigurationSavedForAConnectionIsReadBack() throws Exception
    {
        call("<c:saveConnectionInfo><arg0><connectionName>cdc_mssql</connectionName>"
                + "<databaseType>Microsoft SQL Server</databaseType><cdcActive>true</cdcActive></arg0></c:saveConnectionInfo>");
        String tableId = tableInfo("cdc_mssql", "customers");
        // A table on a second connection, so the count below shows that tables are listed per
        // connection.
        tableInfo("cdc_oracle", "accounts");
        call("<c:saveCDCResource><arg0><resourceName>customers</resourceName><connectionName>cdc_mssql</connectionName>"
                + "<tableId>" + tableId + "</tableId></arg0></c:saveCDCResource>");

        // The expected text fixes the order of the child elements, so this check depends on how
        // the service serializes them.
        assertTrue(call("<c:getConnectionInfo><connectionName>cdc_mssql</connectionName></c:getConnectionInfo>").contains(
                "<return><cdcActive>true</cdcActive><connectionName>cdc_mssql</connectionName>"
                        + "<databaseType>Microsoft SQL Server</databaseType></return>"));
        assertTrue(call("<c:getResource><resourceName>customers</resourceName></c:getResource>").contains(
                "<return><connectionName>cdc_mssql</connectionName><resourceName>customers</resourceName><tableId>"
                        + tableId + "</tableId></return>"));
        String tables = call("<c:getTablesInConnection><databaseName>cdc_mssql</databaseName></c:getTablesInConnection>");
        // Splitting gives one more piece than there are return elements, so this asserts exactly
        // one table.
        assertEquals(1, tables.split("<return>").length - 1);
        assertTrue(tables, tables.contains("<tableId>" + tableId + "</tableId><tableName>customers</tableName>"));
    }

    @Test
    public void aTableTheDatabaseDoesNotHaveIsNotCdcEnabled() throws Exception
    {
        // The table was never created; the service must answer false rather than fault.
        assertTrue(call("<c:isTableCDCEnabled><arg0>cdc_mssql</arg0><arg1>no_such_table</arg1></c:isTableCDCEnabled>")
                .contains("<return>false</return>"));
    }
}
