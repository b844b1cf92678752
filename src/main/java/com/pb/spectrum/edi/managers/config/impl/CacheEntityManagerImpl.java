/*
 * Stores cache definitions through the platform EntityManager by wrapping each CacheEntity in a
 * PersistentCacheEntity whose key is the cache name, and unwraps them again on read. initialize
 * registers that wrapper class with the entity manager. Every data method runs inside a Spring
 * transaction. Persistence failures on persist and delete are rethrown as
 * CacheConfigurationException, while reads let them propagate.
 */
package com.pb.spectrum.edi.managers.config.impl;

import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.PersistenceException;
import com.pb.spectrum.api.persistence.Query;
import com.pb.spectrum.api.persistence.ResultSet;
import com.pb.spectrum.api.persistence.query.Select;
import com.pb.spectrum.api.persistence.query.StatementBuilder;
import com.pb.spectrum.edi.components.cache.CacheEntity;
import com.pb.spectrum.edi.managers.config.CacheConfigurationException;
import com.pb.spectrum.edi.managers.config.CacheEntityManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class CacheEntityManagerImpl implements CacheEntityManager {
    
    private static final String CACHE_NAME = "cacheName";
    private EntityManager entityManager;
    
    public void setEntityManager(EntityManager entityManager) {
        this.entityManager = entityManager;
    }
    
    public void initialize() {
        entityManager.registerEntity(PersistentCacheEntity.class);
    }
    
    @Override
    @Transactional
    public CacheEntity getCache(String cacheName) {
        // This is a primary-key lookup by cache name. A missing row gives null, which is returned
        // as null rather than raising an error.
        PersistentCacheEntity entity = entityManager.find(PersistentCacheEntity.class, cacheName);
        return entity != null ? entity.getData() : null;
    }

    @Override
    @Transactional
    public Collection<CacheEntity> getCaches() {
        StatementBuilder builder = entityManager.createStatementBuilder();
        Select select = builder.select(PersistentCacheEntity.class);
        // The limit is set to Integer.MAX_VALUE so the single query returns every stored cache.
        select.setMaxResults(Integer.MAX_VALUE);
        Query<PersistentCacheEntity> query = entityManager.createQuery(select);
        ResultSet<PersistentCacheEntity> cacheResult = query.execute();
        List<PersistentCacheEntity> entities = cacheResult.asList();
        // Each row is unwrapped to its CacheEntity, so callers never see the persistence wrapper.
        List<CacheEntity> returnValue = new ArrayList<CacheEntity>();
        for (PersistentCacheEntity entity : entities) {
            returnValue.add(entity.getData());
        }
        return returnValue;
    }

    @Override
    @Transactional
    public void persistCache(CacheEntity cache) throws CacheConfigurationException {
        try {
        	// The key is taken from the configuration's own name, and the whole CacheEntity is
        	// stored as the wrapper's data.
        	entityManager.persist(new PersistentCacheEntity(cache.getCacheName(), cache));
        } catch (PersistenceException ex) {
            throw new CacheConfigurationException(ex);
        }
    }
    
    @Override
    @Transactional
    public void deleteCache(String cacheName) throws CacheConfigurationException {
        try {
        	// Removes by key, so only the cache name is needed, not the stored entity.
        	entityManager.remove(PersistentCacheEntity.class, cacheName);
        } catch (PersistenceException ex) {
            throw new CacheConfigurationException(ex);
        }
    }

}
