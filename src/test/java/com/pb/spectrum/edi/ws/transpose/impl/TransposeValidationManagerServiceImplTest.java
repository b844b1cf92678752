package com.pb.spectrum.edi.ws.transpose.impl;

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
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;

public class TransposeValidationManagerServiceImplTest
{
    /**
     * Posts a getTransposedColumnType envelope and returns the whole response body, fault or not.
     */
    private static String call(int port, String types) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + port + "/soap/TransposeValidationManagerService").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = connection.getOutputStream())
        {
            out.write(("<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"
                    + "<t:getTransposedColumnType xmlns:t='http://transpose.ws.edi.spectrum.pb.com/'>" + types
                    + "</t:getTransposedColumnType></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        // On a status of 400 or more, getInputStream would throw, so the error stream is read
        // instead. This lets a fault's body reach the assertions.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8"))
        {
            // With \A as delimiter, the whole stream is one token. An empty body would make next()
            // throw.
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void soapServiceAnswersTheCommonTypeOfTheColumns() throws Exception
    {
        // This test has its own runner. It is closed in finally, after the server stops.
        Runner runner = new Runner();
        int port;
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        HttpServer server = Services.publish(runner.getApplicationContext(), port);
        try
        {
            assertTrue(call(port, "<arg0>integer</arg0><arg0>long</arg0><arg0>double</arg0>")
                    .contains("<return>double</return>"));
            // An incompatible pair is answered as a value, not as a fault.
            assertTrue(call(port, "<arg0>integer</arg0><arg0>date</arg0>").contains("<return>incompatibleType</return>"));
        }
        finally
        {
            server.stop(0);
            runner.getApplicationContext().close();
        }
    }

    @Test
    public void theCommonTypeDoesNotDependOnTheOrderOfTheColumns() throws Exception
    {
        // Built directly, since it needs no context.
        TransposeValidationManagerServiceImpl service = new TransposeValidationManagerServiceImpl();
        assertEquals("string", service.getTransposedColumnType(Arrays.asList("string", "float")));
        assertEquals("string", service.getTransposedColumnType(Arrays.asList("float", "string")));
        // The widest type wins wherever it stands in the list.
        assertEquals("bigdecimal", service.getTransposedColumnType(Arrays.asList("long", "bigdecimal", "integer")));
        // Incompatible types give the value incompatibleType. Only a null entry throws.
        assertEquals("incompatibleType", service.getTransposedColumnType(Arrays.asList("float", "boolean")));
    }

    @Test(expected = TypeCompatibilityException.class)
    public void aMissingTypeIsRefused() throws Exception
    {
        new TransposeValidationManagerServiceImpl().getTransposedColumnType(Arrays.asList("integer", null));
    }
}
