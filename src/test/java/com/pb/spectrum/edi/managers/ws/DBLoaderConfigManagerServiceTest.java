package com.pb.spectrum.edi.managers.ws;

import static org.junit.Assert.assertEquals;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Services;
import com.pb.spectrum.edi.common.EncoderDecoder;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One server is shared by all tests of the class; it starts before the first test and stops after
 * the last.
 */
public class DBLoaderConfigManagerServiceTest
{
    private static Runner RUNNER;
    private static HttpServer SERVER;
    private static String ADDRESS;

    @BeforeClass
    public static void start() throws Exception
    {
        RUNNER = new Runner();
        int port;
        // Port 0 lets the OS pick an unused port, and closing the socket frees that port for
        // publish.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        SERVER = Services.publish(RUNNER.getApplicationContext(), port);
        ADDRESS = "http://127.0.0.1:" + port;
    }

    @AfterClass
    public static void close()
    {
        SERVER.stop(0);
        RUNNER.getApplicationContext().close();
    }

    private static String get(String path) throws Exception
    {
        try (InputStream in = new URL(ADDRESS + path).openStream())
        {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    /** The encrypted password, as the loader's settings hold it, decrypted as the loaders decrypt it. */
    private static String decode(String encoded)
    {
        return EncoderDecoder.decode("#@:$" + encoded + "#@:$");
    }

    @Test
    public void soapAndRestEncodeAPasswordTheLoadersDecode() throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(ADDRESS + "/soap/DBLoaderConfigManagerService").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = connection.getOutputStream())
        {
            // The argument goes in unqualified inside w:encode; the returned text is checked only
            // through decode, never compared directly.
            out.write(("<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/' xmlns:w='http://ws.managers.edi.spectrum.pb.com/'>"
                    + "<s:Body><w:encode><arg0>c2VjcmV0</arg0></w:encode></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream())
        {
            // The default parser is not namespace aware, so "return" matches the element by its
            // raw tag name.
            String encoded = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("return").item(0).getTextContent();
            assertEquals("secret", decode(encoded));
        }
        // The REST form takes the value as the last path segment and must decode to the same text
        // as the SOAP form, including the space and the @.
        assertEquals("p@ss w", decode(get("/rest/dbloader/encode/cEBzcyB3")));
    }

    @Test
    public void theReportServiceAnswers() throws Exception
    {
        // The comparison is exact, so the body must hold this text and nothing else, not even a
        // trailing newline.
        assertEquals("Hello World", get("/rest/SpectrumReportService/message"));
    }
}
