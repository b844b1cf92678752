/*
 * A dataflow stage that reads every record from its single input port and adds it to a named
 * cache. execute checks the license, then builds a WriteToCacheWorker from the stage settings, the
 * injected factory and the manager's maximum cache size. It creates the cache definition if none
 * exists, writes each record and finally stores the cache. Both collaborators come in through
 * setters and must be set before execute runs.
 */
package com.pb.spectrum.edi.stages.writetocache;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.edi.components.cache.CacheRuntimeException;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;
import com.pb.spectrum.edi.managers.config.CacheConfigurationException;
import com.pb.spectrum.edi.managers.runtime.cache.CacheRuntimeWorkerFactory;

@DataflowStage(name = "writetocache", licenseModule = "ADI", isPalette = true, isService = false, isPassthrough = false, allowDynamicInputPorts = false, allowDynamicOutputPorts = false, remotable = false, settingsClass = WriteToCacheSettings.class)
public class WriteToCache implements Stage {

    CacheRuntimeWorkerFactory cacheRuntimeFactory;
    CacheConfigManager cacheConfigManager;

    public WriteToCache() {
    }

    public void setCacheRuntimeFactory(CacheRuntimeWorkerFactory cacheRuntimeFactory) {
        this.cacheRuntimeFactory = cacheRuntimeFactory;
    }

    public void setCacheConfigManager(CacheConfigManager cacheConfigManager) {
        this.cacheConfigManager = cacheConfigManager;
    }

    @Override
    public void execute(StageContext stageContext) throws StageException {
        // Verify license
        License license = (License) stageContext.getInterface(License.class);
        license.check("ADI");

        // Retrieve Stage settings and pass to stage instance and get data
        InputPort inputPort = stageContext.getInputPort(0);
        WriteToCacheSettings settings = (WriteToCacheSettings) stageContext.getSettings();
        WriteToCacheConfiguration configuration = settings.getConfiguration();
        long maxCacheSize = cacheConfigManager.getMaxCacheSize();
        WriteToCacheWorker writeToCacheWorker = new WriteToCacheWorker(configuration, cacheRuntimeFactory, maxCacheSize);

        try {
            // This must run before the write loop, because it persists the cache definition when
            // the manager has none for this cache name. A configuration failure aborts the stage.
            writeToCacheWorker.initialize(cacheConfigManager);
        } catch (CacheConfigurationException cce) {
            throw new StageException(cce);
        }
        DataMap inputDataMap;

        // read returns null once the port is exhausted. A cache error stops the stage part-way
        // through, and storeCache is then never reached.
        while ((inputDataMap = inputPort.read()) != null) {
            try {
                writeToCacheWorker.writeDataToCache(inputDataMap);
            } catch (CacheRuntimeException cre) {
                throw new StageException(cre);
            }
        }
        // Runs once, after every record has been written.
        writeToCacheWorker.storeCache();
    }
}
