package com.pb.spectrum.edi.managers.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.g1.dcg.server.Runner;
import com.g1.dcg.server.Services;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;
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

/** The cache configuration services, published by the runner, over HTTP. */
public class CacheConfigManagerServiceTest {

    private static Runner RUNNER;
    private static HttpServer SERVER;
    private static String BASE;

    @BeforeClass
    public static void start() throws Exception {
        RUNNER = new Runner();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        SERVER = Services.publish(RUNNER.getApplicationContext(), port);
        BASE = "http://127.0.0.1:" + port;
    }

    @AfterClass
    public static void stop() {
        SERVER.stop(0);
        RUNNER.getApplicationContext().close();
    }

    /** The status and the body of the answer, as "STATUS BODY". */
    private static String call(String method, String path, String contentType, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setRequestMethod(method);
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return status + " " + (scanner.hasNext() ? scanner.next() : "");
        }
    }

    private static String rest(String method, String path, String json) throws Exception {
        return call(method, "/rest/configuration/cache" + path, json == null ? null : "application/json", json);
    }

    private static String cacheJson(String name, String... valueFields) {
        StringBuilder json = new StringBuilder("{\"cacheName\":\"" + name + "\",\"keyFields\":[" + field("Id") + "],\"valueFields\":[");
        for (int i = 0; i < valueFields.length; i++) {
            json.append(i > 0 ? "," : "").append(field(valueFields[i]));
        }
        return json.append("]}").toString();
    }

    private static String field(String name) {
        return "{\"field\":{\"name\":\"" + name + "\",\"type\":{\"type\":{\"name\":\"string\"}},\"required\":false}}";
    }

    @Test
    public void restListsGetsCreatesUpdatesAndDeletes() throws Exception {
        assertEquals("204 ", rest("POST", "/", cacheJson("people", "Name")));
        assertEquals("200 [\"people\"]", rest("GET", "/", null));
        assertEquals("200 " + cacheJson("people", "Name"), rest("GET", "/people", null));
        assertEquals("204 ", rest("POST", "/", cacheJson("people", "Name", "City")));
        assertEquals("200 " + cacheJson("people", "Name", "City"), rest("GET", "/people", null));
        assertTrue(rest("GET", "/people/size", null).matches("200 \\{(\"size\":\"0\",\"name\":\"people\"|\"name\":\"people\",\"size\":\"0\")\\}"));
        assertEquals("204 ", rest("PUT", "/people/clear", ""));
        assertEquals("204 ", rest("DELETE", "/people", null));
        assertEquals("200 []", rest("GET", "/", null));
        // the service answers an unknown cache with no configuration
        assertEquals("204 ", rest("GET", "/people", null));
    }

    @Test
    public void restHidesAndRefusesWhatSecurityDenies() throws Exception {
        ProductSecurityManager security = RUNNER.getApplicationContext().getBean(ProductSecurityManager.class);
        assertEquals("204 ", rest("POST", "/", cacheJson("secret", "Name")));
        security.deny("DataIntegration.Cache", "secret", ProductSecurityPermission.READ);
        try {
            assertEquals("200 []", rest("GET", "/", null));
            String answer = rest("GET", "/secret", null);
            assertTrue(answer, answer.startsWith("500 ") && answer.contains("Access denied: READ on DataIntegration.Cache 'secret'"));
        } finally {
            security.grantAll();
            rest("DELETE", "/secret", null);
        }
    }

    private static String soap(String body) throws Exception {
        return call("POST", "/soap/CacheConfigManagerService", "text/xml",
                "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                        + body + "</S:Body></S:Envelope>");
    }

    @Test
    public void soapDoesTheSameOperations() throws Exception {
        String ns = " xmlns:c=\"http://ws.managers.edi.spectrum.pb.com/\"";
        String cache = "<arg0><cacheName>people</cacheName><keyFields><c:field><name>Id</name><type name=\"string\"/>"
                + "<required>false</required></c:field></keyFields><valueFields/></arg0>";
        assertTrue(soap("<c:createCache" + ns + ">" + cache + "</c:createCache>").contains("createCacheResponse"));
        assertTrue(soap("<c:listCache" + ns + "/>").contains("<return>people</return>"));
        String answer = soap("<c:getCacheConfiguration" + ns + "><cacheName>people</cacheName></c:getCacheConfiguration>");
        assertTrue(answer, answer.contains("<return><cacheName>people</cacheName><keyFields><ns2:field><name>Id</name>"));
        assertTrue(soap("<c:getCacheSize" + ns + "><cacheName>people</cacheName></c:getCacheSize>").contains("<return>0</return>"));
        assertTrue(soap("<c:clearCache" + ns + "><cacheName>people</cacheName></c:clearCache>").contains("clearCacheResponse"));
        assertTrue(soap("<c:deleteCache" + ns + "><cacheName>people</cacheName></c:deleteCache>").contains("deleteCacheResponse"));
        assertTrue(!soap("<c:listCache" + ns + "/>").contains("<return>"));
    }
}
