package com.pb.spectrum.edi.stages.querycache;

/**
 * Enum for Cache source type
 */
public enum CacheType {
    /**
     * This only names three cache sources and defines no behaviour of its own.
     */
    LOCAL_CACHE, GLOBAL_CACHE, ADVANCED_CACHE
}
