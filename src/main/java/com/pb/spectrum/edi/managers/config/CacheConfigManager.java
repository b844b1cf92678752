/*
 * Remote interface for cache configuration, exposed as the cacheConfigManager bean on
 * configuration nodes over synchronous point-to-point messaging. Callers list caches by name, then
 * read, save, delete, size or clear a single cache by that name.
 */
package com.pb.spectrum.edi.managers.config;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.edi.components.cache.CacheEntity;

import java.util.List;

@RemoteManager(beanName = "cacheConfigManager",
        nodeType = NodeFilter.Configuration,
        destinationType = MessageType.PointToPoint,
        async = false )
public interface CacheConfigManager {

    List<String> listCache() throws CacheConfigurationException;

    void deleteCache(String cacheName) throws CacheConfigurationException;

    CacheEntity getCacheConfiguration(String name) throws CacheConfigurationException;

    void persistCache(CacheEntity info) throws CacheConfigurationException;

    int getCacheSize(String cacheName) throws CacheConfigurationException;

    void clearCache(String cacheName) throws CacheConfigurationException;

    /**
     * The only method here that declares no CacheConfigurationException; it returns a long,
     * whereas getCacheSize returns an int.
     */
    long getMaxCacheSize();
}
