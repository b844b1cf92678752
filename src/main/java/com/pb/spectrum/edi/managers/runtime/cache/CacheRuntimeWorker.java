/*
 * Wraps one named entry of the shared entity cache so that callers can fill and read it locally.
 * The constructor fetches the entry by name, or starts an empty one if none is stored. All writes
 * change only that in-memory object until storeCache puts it back into the shared cache.
 */
package com.pb.spectrum.edi.managers.runtime.cache;

import com.pb.spectrum.api.cache.EntityCache;
import com.pb.spectrum.edi.components.cache.CacheRuntimeEntity;
import com.pb.spectrum.edi.components.cache.CacheRuntimeException;
import com.pb.spectrum.edi.components.cache.CacheValue;

import java.util.HashMap;
import java.util.List;

public class CacheRuntimeWorker {

    private final EntityCache<String, CacheRuntimeEntity> entityCache;
    private final CacheRuntimeEntity cacheRuntimeEntity;

    public CacheRuntimeWorker(EntityCache<String, CacheRuntimeEntity> entityCache, String cacheName) {
	this.entityCache = entityCache;
	CacheRuntimeEntity runtimeEntity = this.entityCache.get(cacheName);
	// A missing entry becomes a new empty map, so isEmpty and lookups work on names that were
	// never stored; such an entry reaches the shared cache only through storeCache.
	cacheRuntimeEntity = runtimeEntity != null ? runtimeEntity : new CacheRuntimeEntity(cacheName, new HashMap<String, List<CacheValue>>());
    }

    public void storeCache() {
	entityCache.put(cacheRuntimeEntity);
    }

    public void putCacheData(String cacheKey, List<CacheValue> cacheValues) throws CacheRuntimeException{
	cacheRuntimeEntity.putCacheData(cacheKey, cacheValues);
    }

    public List<CacheValue> getCacheValues(String key) {
	return cacheRuntimeEntity.getCacheValues(key);
    }

    public Boolean isEmpty() {
	return cacheRuntimeEntity.getCacheData().size() == 0;
    }

    public void setMaxCacheSize(long maxCacheSize) {
	cacheRuntimeEntity.setMaxCacheSize(maxCacheSize);
    }
}
