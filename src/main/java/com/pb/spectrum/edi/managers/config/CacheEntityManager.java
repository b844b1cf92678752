/*
 * Stores CacheEntity objects by name. Lookups declare no checked exception, while persisting and
 * deleting can throw CacheConfigurationException.
 */
package com.pb.spectrum.edi.managers.config;

import com.pb.spectrum.edi.components.cache.CacheEntity;

import java.util.Collection;

public interface CacheEntityManager {

    CacheEntity getCache(String cacheName);

    Collection<CacheEntity> getCaches();

    void persistCache(CacheEntity info) throws CacheConfigurationException;

    void deleteCache(String name) throws CacheConfigurationException;
}
