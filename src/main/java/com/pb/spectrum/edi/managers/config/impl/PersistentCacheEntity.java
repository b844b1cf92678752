package com.pb.spectrum.edi.managers.config.impl;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.edi.components.cache.CacheEntity;

import java.io.Serializable;

/**
 * The stored form of a cache configuration, kept under the cache name.
 */
@NodeEntity(name = "PersistentCacheEntity")
public class PersistentCacheEntity implements Serializable {

    @Id(autoGenerate = false)
    @Property(name = "cacheName")
    private String cacheName;

    @Property(name = "data")
    private CacheEntity data;

    public PersistentCacheEntity() {
    }

    public PersistentCacheEntity(String cacheName, CacheEntity data) {
        this.cacheName = cacheName;
        this.data = data;
    }

    public CacheEntity getData() {
        return data;
    }
}
