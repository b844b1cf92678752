// Stand-in for the host's entity cache service: hands out the named in-memory caches, one per name.
package com.pb.spectrum.api.cache;

import java.util.HashMap;
import java.util.Map;

public class EntityCacheFactory
{
    private final Map<String, EntityCache<String, ?>> caches = new HashMap<String, EntityCache<String, ?>>();

    @SuppressWarnings("unchecked")
    public synchronized <V> EntityCache<String, V> getCache(String cacheName, Class<V> entityClass)
    {
        EntityCache<String, ?> cache = caches.get(cacheName);
        if (cache == null)
        {
            cache = new EntityCache<String, V>(entityClass);
            caches.put(cacheName, cache);
        }
        return (EntityCache<String, V>) cache;
    }
}
