// Stand-in for the host's named entity cache (shared by the server's nodes): one map in memory, each entity kept
// under the value of its @Id field, for the life of the process.
package com.pb.spectrum.api.cache;

import com.pb.spectrum.api.persistence.Id;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntityCache<K, V>
{
    private final Map<K, V> entities = new ConcurrentHashMap<K, V>();
    private final Field idField;

    EntityCache(Class<V> entityClass)
    {
        idField = findIdField(entityClass);
        idField.setAccessible(true);
    }

    /** The entity stored under this key, or null. */
    public V get(K key)
    {
        return entities.get(key);
    }

    /** Stores the entity under its id, replacing any entity with the same id. */
    @SuppressWarnings("unchecked")
    public void put(V entity)
    {
        try
        {
            entities.put((K) idField.get(entity), entity);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException("Cannot read " + idField, e);
        }
    }

    public void remove(K key)
    {
        entities.remove(key);
    }

    private static Field findIdField(Class<?> entityClass)
    {
        for (Class<?> type = entityClass; type != null; type = type.getSuperclass())
        {
            for (Field field : type.getDeclaredFields())
            {
                if (field.isAnnotationPresent(Id.class))
                {
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(entityClass.getName() + " has no @Id field");
    }
}
