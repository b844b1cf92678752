/*
 * Hands out cache workers over the "Data Integration Cache" entity cache, with a permission check
 * on each request. Loaders get a new worker on each call, and a LOAD first removes the stored
 * entry, so loading starts from empty. Query workers are shared per cache name and counted: each
 * get raises the count and each remove lowers it. When the count reaches zero the worker is
 * dropped from both maps. The security manager must be set before any worker is requested.
 */
package com.pb.spectrum.edi.managers.runtime.cache;

import com.pb.spectrum.api.cache.EntityCache;
import com.pb.spectrum.api.cache.EntityCacheFactory;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;
import com.pb.spectrum.edi.components.cache.CacheRuntimeEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CacheRuntimeWorkerFactory implements CacheRuntimeWorkerProvider {

    private static final String DATA_INTEGRATION_CACHE = "Data Integration Cache";
    private EntityCache<String, CacheRuntimeEntity> entityCache;
    private ProductSecurityManager productSecurityManager;
    /**
     * Shared query worker and its live user count, kept under the same key; both maps are changed
     * only inside the synchronized get and remove methods.
     */
    private Map<String, CacheRuntimeWorker> cacheRuntimeWorkerMap = new HashMap<>();
    private Map<String, AtomicInteger> cacheRuntimeWorkerCounter = new HashMap<>();

    public CacheRuntimeWorkerFactory(EntityCacheFactory entityCacheFactory) {
	entityCache = entityCacheFactory.getCache(DATA_INTEGRATION_CACHE, CacheRuntimeEntity.class);
    }

    public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
	this.productSecurityManager = productSecurityManager;
    }

    public CacheRuntimeWorker createCacheRuntimeWorker(String cacheName, CacheRuntimeOperation operation) {
	init(cacheName, operation);
	return new CacheRuntimeWorker(entityCache, cacheName);
    }

    public synchronized CacheRuntimeWorker getQueryCacheRuntimeWorker(String cacheName) {
	init(cacheName, CacheRuntimeOperation.LOOKUP);
	CacheRuntimeWorker cacheRuntimeWorker = cacheRuntimeWorkerMap.get(cacheName);
	if (cacheRuntimeWorker == null) {
	    cacheRuntimeWorker = new CacheRuntimeWorker(entityCache, cacheName);
	    cacheRuntimeWorkerMap.put(cacheName, cacheRuntimeWorker);
	    cacheRuntimeWorkerCounter.put(cacheName, new AtomicInteger(1));
	} else {
	    cacheRuntimeWorkerCounter.get(cacheName).incrementAndGet();
	}
	return cacheRuntimeWorker;
    }

    public synchronized void removeQueryCacheRuntimeWorker(String cacheName){
	if(cacheRuntimeWorkerMap.containsKey(cacheName)){
	    // Example: two gets and then one remove leave the count at 1 and keep the worker; the
	    // second remove reaches 0 and drops both entries. A name that was never fetched is
	    // ignored.
	    if(cacheRuntimeWorkerCounter.get(cacheName).decrementAndGet() == 0){
		cacheRuntimeWorkerMap.remove(cacheName);
		cacheRuntimeWorkerCounter.remove(cacheName);
	    }
	}
    }

    private void init(String cacheName, CacheRuntimeOperation operation) {
	switch (operation) {
	case LOOKUP:
	    productSecurityManager.checkPermission(cacheName, "DataIntegration.Cache", ProductSecurityPermission.READ);
	    break;
	case LOAD:
	    productSecurityManager.checkPermission(cacheName, "DataIntegration.Cache", ProductSecurityPermission.WRITE);
	    removeCache(cacheName);
	    break;
	default:
	    break;
	}
    }

    @Override
    public void removeCache(String cacheName) {
	entityCache.remove(cacheName);
    }

    @Override
    public int getCacheSize(String cacheName){
	CacheRuntimeEntity cacheRuntimeEntity = entityCache.get(cacheName);
	// Counts the keys in the stored entry, or returns 0 when no entry is stored under that name.
	return cacheRuntimeEntity != null ? cacheRuntimeEntity.getCacheData().size(): 0;
    }
}
