/*
 * Chooses a worker by cache type. Global caches get QueryGlobalCacheWorker, which needs the
 * runtime factory and config manager. Local and advanced caches share QueryLocalCacheWorker, which
 * receives only the configuration and context.
 */
package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;
import com.pb.spectrum.edi.managers.runtime.cache.CacheRuntimeWorkerFactory;

public class QueryCacheWorkerFactory {
	
	public static QueryCacheWorker getCacheWorker(QueryCacheConfiguration configuration,
				CacheRuntimeWorkerFactory cacheRuntimeFactory, CacheConfigManager cacheConfigManager, StageContext stageContext) throws QueryCacheException{
		QueryCacheWorker cacheWorker = null;
		switch (configuration.getCacheType()) {
		case GLOBAL_CACHE:
			cacheWorker = new QueryGlobalCacheWorker(configuration, cacheRuntimeFactory, cacheConfigManager, stageContext);
			break;
		case LOCAL_CACHE:
		case ADVANCED_CACHE:
			cacheWorker = new QueryLocalCacheWorker(configuration, stageContext);
			break;
		// Any other cache type yields a null worker.
		default:
			break;
		}
		return cacheWorker;
	}

}
