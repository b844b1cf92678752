package com.pb.spectrum.edi.activity.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.g1.dcg.activity.ActivityException;
import com.g1.dcg.server.Runner;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;
import com.pb.spectrum.edi.stages.querycache.CacheJobs;
import com.pb.spectrum.edi.stages.querycache.QueryCacheException;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ClearCacheActivityTest {

    private static Runner RUNNER;

    @BeforeClass
    public static void start() throws Exception {
        RUNNER = new Runner();
    }

    @AfterClass
    public static void close() {
        RUNNER.getApplicationContext().close();
    }

    private static String example(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("examples/cache", name)), StandardCharsets.UTF_8);
    }

    @Test
    public void clearsTheGlobalCache() throws Exception {
        try (Reader people = Files.newBufferedReader(Paths.get("examples/cache/people.csv"))) {
            CacheJobs.writeToCache(RUNNER, example("write.xml"), Runner.readCsv(people));
        }
        CacheConfigManager manager = RUNNER.getApplicationContext().getBean(CacheConfigManager.class);
        assertEquals(3, manager.getCacheSize("people"));

        assertEquals(0, RUNNER.runActivity(ClearCacheActivity.TYPE, example("clear.xml")));
        assertEquals(0, manager.getCacheSize("people"));
        try (Reader input = Files.newBufferedReader(Paths.get("examples/cache/input.csv"))) {
            CacheJobs.queryCache(RUNNER, example("global.xml"), Runner.readCsv(input));
            fail("the cleared cache was queried");
        } catch (QueryCacheException e) {
            assertEquals("people Cache is empty", e.getMessage());
        }
        try {
            RUNNER.runActivity(ClearCacheActivity.TYPE, example("clear.xml").replace("people", "nosuch"));
            fail("an unknown cache was cleared");
        } catch (ActivityException e) {
            assertEquals("nosuch Cache doesn't exist", e.getMessage());
        }
    }
}
