package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.server.Runner;
import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.edi.activity.cache.ClearCacheActivity;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Runs the cache stages' jobs behind their licence check, in one process: for each SETTINGS.xml INPUT.csv,
 * writes the records to the global cache (writeToCacheConfiguration) or looks them up in the cache
 * (queryCacheConfiguration) and prints the output records; a clearCacheActivityConfiguration alone runs the
 * Clear Cache activity.
 */
public final class CacheRun {

    private CacheRun() {
    }

    public static void main(String[] args) throws Exception {
        Runner runner = new Runner();
        for (int i = 0; i < args.length; i++) {
            String settings = new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8);
            if (settings.contains("<clearCacheActivityConfiguration")) {
                System.out.println(args[i] + ": activity returned " + runner.runActivity(ClearCacheActivity.TYPE, settings));
                continue;
            }
            List<DataMap> input;
            try (Reader reader = Files.newBufferedReader(Paths.get(args[++i]), StandardCharsets.UTF_8)) {
                input = Runner.readCsv(reader);
            }
            try {
                if (settings.contains("<writeToCacheConfiguration")) {
                    CacheJobs.writeToCache(runner, settings, input);
                    System.out.println(args[i - 1] + ": wrote " + input.size() + " records");
                } else {
                    for (DataMap record : CacheJobs.queryCache(runner, settings, input)) {
                        System.out.println(args[i - 1] + ": " + record);
                    }
                }
            } catch (Exception e) {
                System.out.println(args[i - 1] + ": " + e);
            }
        }
        runner.getApplicationContext().close();
    }
}
