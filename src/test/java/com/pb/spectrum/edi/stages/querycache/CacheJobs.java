package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.server.RecordPort;
import com.g1.dcg.server.Runner;
import com.g1.dcg.server.RunnerStageContext;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;
import com.pb.spectrum.edi.managers.runtime.cache.CacheRuntimeWorkerFactory;
import com.pb.spectrum.edi.stages.writetocache.WriteToCacheSettings;
import com.pb.spectrum.edi.stages.writetocache.WriteToCacheWorker;

import java.util.List;

import org.springframework.context.ApplicationContext;

/**
 * The jobs of the Query Cache and Write to Cache stages behind their licence check: their workers, joined
 * as QueryCache.execute and WriteToCache.execute join them, with the runner's beans.
 */
public final class CacheJobs {

    private CacheJobs() {
    }

    /** Looks up each input record in the cache of the querycache settings; returns the output port's records. */
    public static List<DataMap> queryCache(Runner runner, String settingsXml, List<DataMap> input) throws Exception {
        ApplicationContext beans = runner.getApplicationContext();
        QueryCacheSettings settings = new QueryCacheSettings();
        check(settings.initialize(settingsXml));
        RunnerStageContext context = new RunnerStageContext(beans, "querycache", settings, null);
        context.addInputPort("input_port", new RecordPort(input));
        RecordPort output = context.addOutputPort("output_port");
        QueryCacheWorker worker = QueryCacheWorkerFactory.getCacheWorker(settings.getConfiguration(),
                beans.getBean(CacheRuntimeWorkerFactory.class), beans.getBean(CacheConfigManager.class), context);
        try {
            worker.init();
            DataMap record;
            while ((record = context.getInputPort(0).read()) != null) {
                worker.queryCache(record);
            }
        } finally {
            worker.destroy(true);
        }
        return output.getRecords();
    }

    /** Writes the records to the global cache of the writetocache settings. */
    public static void writeToCache(Runner runner, String settingsXml, List<DataMap> input) throws Exception {
        ApplicationContext beans = runner.getApplicationContext();
        WriteToCacheSettings settings = new WriteToCacheSettings();
        check(settings.initialize(settingsXml));
        CacheConfigManager cacheConfigManager = beans.getBean(CacheConfigManager.class);
        WriteToCacheWorker worker = new WriteToCacheWorker(settings.getConfiguration(),
                beans.getBean(CacheRuntimeWorkerFactory.class), cacheConfigManager.getMaxCacheSize());
        worker.initialize(cacheConfigManager);
        for (DataMap record : input) {
            worker.writeDataToCache(record);
        }
        worker.storeCache();
    }

    private static void check(ValidationResults results) {
        if (!results.isValid()) {
            throw new IllegalArgumentException(results.getErrors().toString());
        }
    }
}
