/*
 * Persists one named runtime-cache entry as a node that maps string keys to lists of cache values.
 * New entries go through putCacheData, which limits the number of distinct keys to maxCacheSize.
 * That limit has no persistence annotation and is only set through setMaxCacheSize.
 */
package com.pb.spectrum.edi.components.cache;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NodeEntity(name = "cacheruntime")
public class CacheRuntimeEntity implements Serializable {

	@Id
	@Property(name = "keyColumn")
	private String key;
	@Property
	private Map<String, List<CacheValue>> cacheData = new HashMap<String, List<CacheValue>>();
	/**
	 * Defaults to 0, which makes putCacheData reject every new key until setMaxCacheSize is
	 * called.
	 */
	private long maxCacheSize;

	public CacheRuntimeEntity() {
	}

	public CacheRuntimeEntity(String key, Map<String, List<CacheValue>> cacheData) {
		this.key = key;
		this.cacheData = cacheData;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}


	public Map<String, List<CacheValue>> getCacheData() {
		return this.cacheData;
	}

	public void setCacheData(Map<String, List<CacheValue>> cacheData) {
		this.cacheData = cacheData;
	}

	public void putCacheData(String key, List<CacheValue> cacheValues) throws CacheRuntimeException {
		// Replacing an existing key is always allowed. A new key is accepted only while the map
		// holds fewer keys than the limit: with a limit of 2 and keys a and b present, putting c
		// throws but putting a succeeds.
		if (cacheData.size() < maxCacheSize || cacheData.containsKey(key)) {
			cacheData.put(key, cacheValues);
		} else {
			throw new CacheRuntimeException(
					"Cache size exceeds maximum configured size for the Global Cache- " + maxCacheSize);
		}

	}

	public List<CacheValue> getCacheValues(String key) {
		return cacheData.get(key);
	}

	public void setMaxCacheSize(long maxCacheSize) {
		this.maxCacheSize = maxCacheSize;
	}
}
