package com.pb.spectrum.edi.managers.ws;

import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Services;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;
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

public class StoredProcedureSchemaGeneratorServiceTest
{
    private static final String PROCEDURE = TestDatabase.tableName("sql_proc_");
    private static Runner RUNNER;
    private static HttpServer SERVER;

    @BeforeClass
    public static void start() throws Exception
    {
        // The procedure has one IN and one INOUT parameter so that both directions show up in the
        // schema; the test never runs its body.
        TestDatabase.execute("create procedure " + PROCEDURE + "(pid integer, inout total bigint) language sql"
                + " as 'select pid + 1'");
        RUNNER = new Runner();
        int port;
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        SERVER = Services.publish(RUNNER.getApplicationContext(), port);
    }

    @AfterClass
    public static void close() throws Exception
    {
        SERVER.stop(0);
        RUNNER.getApplicationContext().close();
        // The procedure is dropped only after the server and the context are closed.
        TestDatabase.execute("drop procedure " + PROCEDURE);
    }

    /**
     * Arguments become arg0, arg1, ... in the order given. They are inserted unescaped, so they
     * must not contain XML markup.
     */
    private static String soap(String operation, String... arguments) throws Exception
    {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < arguments.length; i++)
        {
            body.append("<arg").append(i).append('>').append(arguments[i]).append("</arg").append(i).append('>');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + SERVER.getAddress().getPort()
                + "/soap/StoredProcedureSchemaGeneratorService").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml");
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><m:" + operation
                    + " xmlns:m=\"http://ws.managers.edi.spectrum.pb.com/\">" + body + "</m:" + operation
                    + "></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a fault fails the test with an IOException
        // rather than an assertion.
        try (InputStream in = connection.getInputStream())
        {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void listsTheSchemasTheProceduresOfASchemaAndTheParametersOfAProcedure() throws Exception
    {
        String schemas = soap("getDBSchema", "pg");
        // The whole response is used as the assertion message, to show what came back.
        assertTrue(schemas, schemas.contains("<return>public</return>"));
        String procedures = soap("getProcedureList", "pg", "public");
        assertTrue(procedures, procedures.contains("<return>" + PROCEDURE + "</return>"));
        String parameters = soap("getProcedureSchema", "pg", "public", PROCEDURE);
        // The parameter schema is XML carried as text inside return, hence the escaped &lt; forms.
        // bigint is reported as long, and integer as integer.
        assertTrue(parameters, parameters.contains("&lt;name&gt;pid&lt;/name&gt;&lt;stageFieldName&gt;pid"
                + "&lt;/stageFieldName&gt;&lt;direction&gt;IN&lt;/direction&gt;&lt;type&gt;integer&lt;/type&gt;"));
        assertTrue(parameters, parameters.contains("&lt;name&gt;total&lt;/name&gt;&lt;stageFieldName&gt;total"
                + "&lt;/stageFieldName&gt;&lt;direction&gt;INOUT&lt;/direction&gt;&lt;type&gt;long&lt;/type&gt;"));
    }
}
