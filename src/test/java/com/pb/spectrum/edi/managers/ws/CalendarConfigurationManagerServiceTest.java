package com.pb.spectrum.edi.managers.ws;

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
import java.util.Scanner;

import org.junit.Test;

public class CalendarConfigurationManagerServiceTest
{
    /**
     * Posts one SOAP operation and returns the raw response body, whether or not it is a fault.
     */
    private static String call(int port, String operation) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + port + "/soap/CalendarConfigurationManagerService").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = connection.getOutputStream())
        {
            // Only the outermost element gets the service namespace, so
            // "<listCalendars></listCalendars>" becomes "<c:listCalendars
            // xmlns:c='...'></c:listCalendars>"; arg0 and the elements inside it stay unqualified.
            out.write(("<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"
                    + operation.replaceFirst("<(\\w+)", "<c:$1 xmlns:c='http://ws.managers.edi.spectrum.pb.com/'")
                            .replaceFirst("</(\\w+)>$", "</c:$1>")
                    + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        // Faults come with an error status, and getInputStream throws for those, so their body is
        // read from the error stream instead.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8"))
        {
            // "\\A" makes the whole stream a single token; an empty body would make next throw
            // NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }

    private static String create(String name, String startMonth, boolean update)
    {
        return "<createCalendar><arg0><calendarName>" + name + "</calendarName><calendarOptions><name>StartMonth</name>"
                + "<value>" + startMonth + "</value></calendarOptions></arg0><arg1>" + update + "</arg1></createCalendar>";
    }

    @Test
    public void listsGetsCreatesUpdatesAndDeletesACalendar() throws Exception
    {
        Runner runner = new Runner();
        int port;
        // Port 0 lets the OS pick an unused port, and closing the socket frees that port for
        // publish.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        HttpServer server = Services.publish(runner.getApplicationContext(), port);
        try
        {
            assertTrue(call(port, create("Retail", "2", false)).contains("createCalendarResponse"));
            // Creating an existing calendar without the update flag fails with error code 409 and
            // leaves the calendar unchanged.
            assertTrue(call(port, create("Retail", "3", false)).contains("<errorCode>409</errorCode>"));
            // With update true, the same create replaces the options, so the listing below shows
            // 4.
            assertTrue(call(port, create("Retail", "4", true)).contains("createCalendarResponse"));
            assertTrue(call(port, "<listCalendars></listCalendars>").contains(
                    "<return><calendarName>Retail</calendarName><calendarOptions><name>StartMonth</name>"
                            + "<value>4</value></calendarOptions></return>"));
            assertTrue(call(port, "<getCalendarByName><arg0>Retail</arg0></getCalendarByName>")
                    .contains("<value>4</value>"));
            assertTrue(call(port, "<deleteCalendar><arg0>Retail</arg0></deleteCalendar>").contains("deleteCalendarResponse"));
            // Once the calendar is deleted, a lookup by its name fails with 404.
            assertTrue(call(port, "<getCalendarByName><arg0>Retail</arg0></getCalendarByName>")
                    .contains("<errorCode>404</errorCode>"));
        }
        finally
        {
            server.stop(0);
            runner.getApplicationContext().close();
        }
    }
}
