package com.pb.spectrum.edi.managers.ws.rest;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Services;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CalendarConfigurationManagerRestServiceTest
{
    private static Runner RUNNER;
    private static HttpServer SERVER;
    /**
     * Base URL of the calendar resource; start reads the port back out of it.
     */
    private static String BASE;

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
        try (ServerSocket socket = new ServerSocket(0))
        {
            BASE = "http://127.0.0.1:" + socket.getLocalPort() + "/rest/configuration/calendar";
        }
        SERVER = Services.publish(RUNNER.getApplicationContext(), Integer.parseInt(BASE.split("[:/]")[4]));
    }

    @AfterClass
    public static void close()
    {
        SERVER.stop(0);
        RUNNER.getApplicationContext().close();
    }

    /** The status and body of the call. */
    private static String call(String method, String path, String json) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setRequestMethod(method);
        // Only a request with a body sets doOutput; GET and DELETE send none.
        if (json != null)
        {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        // getErrorStream returns null when an error carries no body; the result is then the status
        // alone, e.g. "500".
        if (in == null)
        {
            return String.valueOf(status);
        }
        try (Scanner scanner = new Scanner(in, "UTF-8"))
        {
            // An empty body gives "204 " with a trailing space; checking hasNext first avoids next
            // throwing on an empty stream.
            return status + " " + (scanner.hasNext() ? scanner.useDelimiter("\\A").next() : "");
        }
    }

    private static String calendar(String name, String startMonth)
    {
        return "{\"calendarName\":\"" + name + "\",\"calendarOptions\":[{\"name\":\"StartMonth\",\"value\":\""
                + startMonth + "\"}]}";
    }

    @Test
    public void listsGetsCreatesUpdatesAndDeletesACalendar() throws Exception
    {
        // Each test leaves no calendar behind, so the list checks hold whatever order the tests
        // run in.
        assertEquals("204 ", call("POST", "/", calendar("Fiscal", "7")));
        assertEquals("200 [" + calendar("Fiscal", "7") + "]", call("GET", "/", null));
        // PUT on the calendar's name replaces its options.
        assertEquals("204 ", call("PUT", "/Fiscal", calendar("Fiscal", "10")));
        assertEquals("200 " + calendar("Fiscal", "10"), call("GET", "/Fiscal", null));
        assertEquals("204 ", call("DELETE", "/Fiscal", null));
        assertEquals("200 []", call("GET", "/", null));
    }

    @Test
    public void failuresAnswerWithTheirStatus() throws Exception
    {
        assertEquals("404 Calendar does not exist", call("GET", "/Lunar", null));
        assertEquals("404 Calendar does not exist", call("DELETE", "/Lunar", null));
        assertEquals("204 ", call("POST", "/", calendar("Retail", "2")));
        assertEquals("409 Calendar already exists", call("POST", "/", calendar("Retail", "3")));
        // A calendar without a name fails with a bare 500 and adds nothing. The list below still
        // holds only Retail with 2, because the 409 left it unchanged.
        assertEquals("500", call("POST", "/", "{\"calendarOptions\":[]}"));
        assertEquals("200 [" + calendar("Retail", "2") + "]", call("GET", "/", null));
        // Deleted so the other test's list checks start from an empty store.
        assertEquals("204 ", call("DELETE", "/Retail", null));
    }
}
