package com.pb.spectrum.edi.stages.querycache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.g1.dcg.server.Runner;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.edi.common.jdbc.TestDatabase;
import com.pb.spectrum.edi.components.cache.CacheRuntimeException;
import com.pb.spectrum.edi.managers.config.impl.CacheConfigManagerImpl;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class QueryCacheTest {

    private static final String TABLE = TestDatabase.tableName("cache_people_");
    private static Runner RUNNER;

    @BeforeClass
    public static void start() throws Exception {
        RUNNER = new Runner();
        String sql = new String(Files.readAllBytes(Paths.get("examples/cache/people.sql")), StandardCharsets.UTF_8);
        TestDatabase.execute(sql.replace("cache_people", TABLE).split(";"));
    }

    @AfterClass
    public static void close() throws Exception {
        TestDatabase.execute("drop table if exists " + TABLE);
        RUNNER.getApplicationContext().close();
    }

    /** The example settings of examples/cache, on this test's table. */
    static String settings(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("examples/cache", name)), StandardCharsets.UTF_8)
                .replace("cache_people", TABLE);
    }

    static List<DataMap> records(String csv) throws Exception {
        try (Reader reader = Files.newBufferedReader(Paths.get("examples/cache", csv), StandardCharsets.UTF_8)) {
            return Runner.readCsv(reader);
        }
    }

    private static List<String> values(List<DataMap> records, String... fields) {
        List<String> values = new ArrayList<>();
        for (DataMap record : records) {
            List<Object> row = new ArrayList<>();
            for (String field : fields) {
                row.add(record.get(field));
            }
            values.add(row.toString());
        }
        return values;
    }

    @Test
    public void licensedStagesRefuse() throws Exception {
        for (String[] stage : new String[][] {{"querycache", "local.xml"}, {"writetocache", "write.xml"}}) {
            try {
                RUNNER.runStage(stage[0], settings(stage[1]), records("input.csv"), Collections.emptyMap());
                fail(stage[0] + " ran without a licence");
            } catch (StageException e) {
                assertEquals("No licence for module ADI on this server.", e.getMessage());
            }
        }
    }

    @Test
    public void settingsOfAnotherStageAreInvalid() {
        assertEquals(Arrays.asList("unexpected element (uri:\"\", local:\"writeToCacheConfiguration\")."
                + " Expected elements are <{}field>,<{}queryCacheConfiguration>,<{}queryCacheField>"),
                new QueryCacheSettings().initialize("<writeToCacheConfiguration/>").getErrors());
    }

    @Test
    public void localCacheGivesEachRecordItsRow() throws Exception {
        List<DataMap> output = CacheJobs.queryCache(RUNNER, settings("local.xml"), records("input.csv"));
        // a miss takes the default error values; <NULL> leaves the field out
        assertEquals(Arrays.asList("[2, 2, Bob Ray, Albany, 2024-06-02 14:05:10]", "[4, 4, Di Fox, Albany, null]",
                "[9, 0, none, null, 2000-01-01 00:00:00]"), values(output, "InId", "Id", "Name", "City", "Seen"));
        assertEquals(Integer.class, output.get(0).get("Id").getClass());
        assertEquals(DateTime.class, output.get(0).get("Seen").getClass());
        assertFalse(output.get(2).containsKey("City"));
    }

    @Test
    public void localCacheLeavesOutTheNullDatetimeOfEachMatch() throws Exception {
        TestDatabase.execute("insert into " + TABLE + " values (10, 'Ada', null, null, '2023-01-02 03:04:05'),"
                + " (10, 'Ava', null, null, null)");
        List<DataMap> output = CacheJobs.queryCache(RUNNER, settings("local.xml"), Collections.singletonList(input("10")));
        assertEquals(Arrays.asList("[Ada, 2023-01-02 03:04:05]", "[Ava, null]"), values(output, "Name", "Seen"));
        assertFalse(output.get(1).containsKey("Seen"));
    }

    @Test
    public void advancedCacheQueriesByItsWhereClause() throws Exception {
        List<DataMap> output = CacheJobs.queryCache(RUNNER, settings("advanced.xml"), records("input.csv"));
        assertEquals(Arrays.asList("[2, Bob Ray, Albany, NY]", "[2, Cy Young, Albany, NY]", "[4, none, , null]",
                "[9, none, , null]"), values(output, "InId", "Name", "City", "State"));
    }

    @Test
    public void localCacheLooksUpADatetimeAndLeavesTheInputRecordItsValue() throws Exception {
        String settings = settings("local.xml").replace("<inputField>InId</inputField><keyField>id</keyField><inputFieldType>"
                + "integer</inputFieldType>", "<inputField>InSeen</inputField><keyField>seen</keyField><inputFieldType>datetime</inputFieldType>");
        DataMap seen = new DataMap();
        seen.put("InSeen", new DateTime(2024, 6, 2, 14, 5, 10));
        List<DataMap> output = CacheJobs.queryCache(RUNNER, settings, Arrays.asList(seen, new DataMap()));
        assertEquals(Arrays.asList("[2024-06-02 14:05:10, Bob Ray]", "[null, none]"), values(output, "InSeen", "Name"));
        assertEquals(DateTime.class, output.get(0).get("InSeen").getClass());
    }

    @Test
    public void advancedCacheTakesColumnsOfAnyCaseAndColumnsOfNoField() throws Exception {
        String settings = settings("advanced.xml").replace("SELECT state, city, name", "SELECT state, city AS \"CITY\", name, id")
                .replace("<whereClause>", "<whereClause>Id &lt; 3 AND ");
        List<DataMap> output = CacheJobs.queryCache(RUNNER, settings, records("input.csv"));
        assertEquals(Arrays.asList("[2, Bob Ray, Albany, NY]", "[4, none, , null]", "[9, none, , null]"),
                values(output, "InId", "Name", "City", "State"));
        assertFalse(output.get(0).containsKey("id"));
    }

    @Test
    public void globalCacheReadsWhatWriteToCacheStored() throws Exception {
        // write.xml leaves out Phone, between the value fields Name and City
        CacheJobs.writeToCache(RUNNER, settings("write.xml"), records("people.csv"));
        List<DataMap> output = CacheJobs.queryCache(RUNNER, settings("global.xml"), records("input.csv"));
        assertEquals(Arrays.asList("[2, Bob Ray, Albany]", "[4, none, null]", "[9, none, null]"),
                values(output, "InId", "Name", "City"));
    }

    @Test
    public void globalCacheHoldsAtMostMaxCacheSizeKeys() throws Exception {
        CacheConfigManagerImpl manager = RUNNER.getApplicationContext().getBean(CacheConfigManagerImpl.class);
        String write = settings("write.xml").replace("people", "limited");
        String query = settings("global.xml").replace("people", "limited").replace("FIRST_MATCHED", "ALL_MATCHED");
        manager.setMaxCacheSize(2);
        try {
            // a key written again gets one more record, even when the cache is full
            CacheJobs.writeToCache(RUNNER, write, Arrays.asList(person("1", "Ann"), person("2", "Bob"), person("1", "Al")));
            assertEquals(Arrays.asList("[1, Ann]", "[1, Al]"),
                    values(CacheJobs.queryCache(RUNNER, query, Collections.singletonList(input("1"))), "InId", "Name"));
            try {
                CacheJobs.writeToCache(RUNNER, write, Arrays.asList(person("1", "Ann"), person("2", "Bob"), person("3", "Cy")));
                fail("a third key was stored");
            } catch (CacheRuntimeException e) {
                assertEquals("Cache size exceeds maximum configured size for the Global Cache- 2", e.getMessage());
            }
        } finally {
            manager.setMaxCacheSize(500000L);
        }
    }

    private static DataMap person(String id, String name) {
        DataMap record = new DataMap();
        record.put("Id", id);
        record.put("Name", name);
        record.put("City", "Austin");
        return record;
    }

    private static DataMap input(String id) {
        DataMap record = new DataMap();
        record.put("InId", id);
        return record;
    }
}
