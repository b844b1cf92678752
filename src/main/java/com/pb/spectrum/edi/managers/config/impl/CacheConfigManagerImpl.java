/*
 * Manages cache definitions behind permission checks, keeping three stores in step: the persisted
 * definitions in CacheEntityManager, the security manager's controlled-entity record for each
 * cache name, and the running caches held by CacheRuntimeWorkerProvider. Every per-cache operation
 * first checks a permission on the cache name under the "DataIntegration.Cache" type and rethrows
 * an access-denied failure as CacheConfigurationException; other exceptions pass through
 * unchanged. listCache instead loads every definition and filters the names by READ permission.
 * initialize registers the entity type with the four permissions these checks use. maxCacheSize is
 * a persisted setting that is also exposed over JMX.
 */
package com.pb.spectrum.edi.managers.config.impl;

import com.g1.dcg.manager.PersistentAttribute;
import com.g1.dcg.manager.PersistentManager;
import com.pb.spectrum.api.security.IdRetrievalStrategy;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.api.security.ProductSecurityPermission;
import com.pb.spectrum.edi.components.cache.CacheEntity;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;
import com.pb.spectrum.edi.managers.config.CacheConfigurationException;
import com.pb.spectrum.edi.managers.config.CacheEntityManager;
import com.pb.spectrum.edi.managers.runtime.cache.CacheRuntimeWorkerProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * Cache Configuration Manager Implementation.
 */
@ManagedResource(objectName = "com.pb.spectrum.edi.managers.config.impl:manager=EDIGlobalCacheConfigManager", 
                 description = "Data Global Cache Configuration Manager")
@PersistentManager(persistName="CacheConfigManager")
public class CacheConfigManagerImpl implements CacheConfigManager {
 
    /**
     * Starts at 500000 and is marked for persistence; JMX reads and writes it through the getter
     * and setter below.
     */
    @PersistentAttribute
    private long    maxCacheSize        = 500000L;
    /**
     * These collaborators are injected through the setters below and are never null-checked, so
     * each must be set before a method that uses it is called.
     */
    private CacheEntityManager cacheEntityManager;
    private ProductSecurityManager productSecurityManager;
    private CacheRuntimeWorkerProvider cacheRuntimeWorkerProvider;



    public void setCacheEntityManager(CacheEntityManager cacheEntityManager) {
        this.cacheEntityManager = cacheEntityManager;
    }

    public void setProductSecurityManager(ProductSecurityManager productSecurityManager) {
        this.productSecurityManager = productSecurityManager;
    }

    public void setCacheRuntimeWorkerProvider(CacheRuntimeWorkerProvider cacheRuntimeWorkerProvider) {
        this.cacheRuntimeWorkerProvider = cacheRuntimeWorkerProvider;
    }

    @ManagedAttribute(description = "Configure the maximum size for the Data Integration Global Cache")
    public long getMaxCacheSize() {
        return this.maxCacheSize;
    }

    /**
     * No range check is made, so zero or negative sizes are stored as given.
     */
    @ManagedAttribute(description = "Configure the maximum size for the Data Integration Global Cache")
    public void setMaxCacheSize(long maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }

    public List<String> listCache() throws CacheConfigurationException {
        List<String> cacheNames = new ArrayList<String>();
        // Loads every stored definition, because permission filtering needs the full name list
        // first.
        Collection<CacheEntity> cachesList = cacheEntityManager.getCaches();
        for (CacheEntity diCache : cachesList) {
            cacheNames.add(diCache.getCacheName());
        }
 
        // The list holds plain names, so the strategy uses each element itself as the security id;
        // the intersection cast makes the lambda serializable. filterCollection's result is
        // ignored, so names the caller may not read are removed from cacheNames in place.
        productSecurityManager.filterCollection(cacheNames, "DataIntegration.Cache", ProductSecurityPermission.READ, (IdRetrievalStrategy & Serializable) obj -> (Serializable) obj);
        return cacheNames;
    }

    public void deleteCache(String cacheName) throws CacheConfigurationException {
        try {
            // The permission check runs first so a denied caller changes nothing. After it, the
            // security record, the running cache and finally the stored definition are removed in
            // that order.
            productSecurityManager.checkPermission(cacheName, "DataIntegration.Cache", ProductSecurityPermission.DELETE);
            productSecurityManager.deleteControlledEntity("DataIntegration.Cache", cacheName);
          
            cacheRuntimeWorkerProvider.removeCache(cacheName);

            cacheEntityManager.deleteCache(cacheName);
        } catch (ProductSecurityAccessDeniedException ex) {
            throw new CacheConfigurationException(ex);
        }
    }

    public void persistCache(CacheEntity cacheConfiguration) throws CacheConfigurationException {
        try {
            // CREATE is checked against the name inside the configuration, so a null configuration
            // fails here with a NullPointerException before anything is stored.
            productSecurityManager.checkPermission(cacheConfiguration.getCacheName(), "DataIntegration.Cache", ProductSecurityPermission.CREATE);
            cacheEntityManager.persistCache(cacheConfiguration);
            // The controlled entity is created only after the store succeeds, so a failed persist
            // leaves no security record behind.
            productSecurityManager.createControlledEntity("DataIntegration.Cache", cacheConfiguration.getCacheName());

        } catch (ProductSecurityAccessDeniedException ex) {
            throw new CacheConfigurationException(ex);
        }
    }

    public CacheEntity getCacheConfiguration(String cacheName) throws CacheConfigurationException {
        try {
            productSecurityManager.checkPermission(cacheName, "DataIntegration.Cache", ProductSecurityPermission.READ);
            // Returns null when no cache of that name is stored, because
            // CacheEntityManagerImpl.getCache returns null for a missing row.
            return cacheEntityManager.getCache(cacheName);
        } catch (ProductSecurityAccessDeniedException ex) {
            throw new CacheConfigurationException(ex);
        }
    }

    public int getCacheSize(String cacheName) throws CacheConfigurationException {
        try {
            productSecurityManager.checkPermission(cacheName, "DataIntegration.Cache", ProductSecurityPermission.READ);
            // The size comes from the running cache, not from the stored definition.
            return cacheRuntimeWorkerProvider.getCacheSize(cacheName);
        } catch (ProductSecurityAccessDeniedException ex) {
            throw new CacheConfigurationException(ex);
        }
    }

    public void initialize()
    {
        // WRITE is registered with the other three permissions, although no method in this class
        // checks it.
        productSecurityManager.registerControlledEntityType("DataIntegration.Cache",
        new ProductSecurityPermission[] 
        { 
            ProductSecurityPermission.CREATE, 
            ProductSecurityPermission.DELETE, 
            ProductSecurityPermission.READ, 
            ProductSecurityPermission.WRITE });
    }

    /**
     * Clears the cached data for the specified cache.
     * @param cacheName Name of the cache.
     * @throws CacheConfigurationException if delete permission is denied.
     */
    @Override
    public void clearCache(String cacheName) throws CacheConfigurationException {
        try {
            // This uses the same DELETE check as deleteCache, but only the running cache is
            // dropped. The stored definition and its security entry remain, so listCache and
            // getCacheConfiguration still return the cache afterwards.
            productSecurityManager.checkPermission(cacheName, "DataIntegration.Cache", ProductSecurityPermission.DELETE);
            cacheRuntimeWorkerProvider.removeCache(cacheName);
        } catch (ProductSecurityAccessDeniedException ex) {
            throw new CacheConfigurationException(ex);
        }
    }

}
