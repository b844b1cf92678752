// Stand-in for the host's entity store: keeps the registered entity types' objects in memory, keyed by their @Id field.
package com.pb.spectrum.api.persistence;

import com.pb.spectrum.api.persistence.query.Delete;
import com.pb.spectrum.api.persistence.query.Select;
import com.pb.spectrum.api.persistence.query.StatementBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntityManager
{
    private final Map<Class<?>, Field> idFields = new HashMap<Class<?>, Field>();
    private final Map<Class<?>, Map<Object, Object>> stores = new HashMap<Class<?>, Map<Object, Object>>();
    private final Map<Class<?>, Long> lastIds = new HashMap<Class<?>, Long>();

    /** Makes the type storable; it must carry @NodeEntity and have an @Id field. Registering again is harmless. */
    public synchronized void registerEntity(Class<?> entityClass)
    {
        if (idFields.containsKey(entityClass))
        {
            return;
        }
        if (!isNodeEntity(entityClass))
        {
            throw new PersistenceException(entityClass.getName() + " is not annotated @NodeEntity");
        }
        Field idField = findIdField(entityClass);
        if (idField == null)
        {
            throw new PersistenceException(entityClass.getName() + " has no @Id field");
        }
        idField.setAccessible(true);
        idFields.put(entityClass, idField);
        stores.put(entityClass, new LinkedHashMap<Object, Object>());
    }

    /** The stored entity with this id, or null. */
    public synchronized <T> T find(Class<T> entityClass, Object id)
    {
        return entityClass.cast(store(entityClass).get(id));
    }

    public StatementBuilder createStatementBuilder()
    {
        return new StatementBuilder();
    }

    public <T> Query<T> createQuery(Select select)
    {
        return new Query<T>(this, select);
    }

    /**
     * Stores the entity under its id, replacing any entity with the same id, and returns it. An empty
     * @Id(autoGenerate=true) field is first set, on the entity itself, to the type's next number.
     */
    public synchronized <T> T persist(T entity)
    {
        if (entity == null)
        {
            throw new PersistenceException("Cannot persist null");
        }
        Class<?> type = registeredType(entity.getClass());
        Field idField = idFields.get(type);
        Map<Object, Object> store = stores.get(type);
        Object id = read(idField, entity);
        if (isEmpty(id))
        {
            if (!idField.getAnnotation(Id.class).autoGenerate())
            {
                throw new PersistenceException(type.getName() + " entity has no id (field " + idField.getName() + ")");
            }
            do
            {
                id = nextId(type, idField);
            }
            while (store.containsKey(id));
            write(idField, entity, id);
        }
        store.put(id, entity);
        return entity;
    }

    /** Removes the entity with this id, if stored. */
    public synchronized void remove(Class<?> entityClass, Object id)
    {
        store(entityClass).remove(id);
    }

    /** Removes every entity the statement matches. */
    public synchronized void remove(Delete delete)
    {
        Class<?> entityClass = delete.getEntityClass();
        store(entityClass).values().removeIf(entity -> entityClass.isInstance(entity) && delete.matches(entity));
    }

    @SuppressWarnings("unchecked")
    synchronized <T> List<T> run(Select select)
    {
        Class<?> entityClass = select.getEntityClass();
        List<Object> candidates = new ArrayList<Object>();
        for (Object entity : store(entityClass).values())
        {
            if (entityClass.isInstance(entity))
            {
                candidates.add(entity);
            }
        }
        return (List<T>) select.apply(candidates);
    }

    private Map<Object, Object> store(Class<?> entityClass)
    {
        return stores.get(registeredType(entityClass));
    }

    /** The registered type the class is, or extends. */
    private Class<?> registeredType(Class<?> entityClass)
    {
        for (Class<?> type = entityClass; type != null; type = type.getSuperclass())
        {
            if (idFields.containsKey(type))
            {
                return type;
            }
        }
        throw new PersistenceException(entityClass.getName() + " is not a registered entity");
    }

    private static boolean isNodeEntity(Class<?> entityClass)
    {
        for (Class<?> type = entityClass; type != null; type = type.getSuperclass())
        {
            if (type.isAnnotationPresent(NodeEntity.class))
            {
                return true;
            }
        }
        return false;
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
        return null;
    }

    private static boolean isEmpty(Object id)
    {
        return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
    }

    private Object nextId(Class<?> type, Field idField)
    {
        Long last = lastIds.get(type);
        long next = last == null ? 1 : last + 1;
        lastIds.put(type, next);
        Class<?> idType = idField.getType();
        if (idType == String.class)
        {
            return String.valueOf(next);
        }
        if (idType == Long.class || idType == long.class)
        {
            return next;
        }
        if (idType == Integer.class || idType == int.class)
        {
            return (int) next;
        }
        throw new PersistenceException("Cannot generate an id of type " + idType.getName());
    }

    private static Object read(Field field, Object entity)
    {
        try
        {
            return field.get(entity);
        }
        catch (IllegalAccessException e)
        {
            throw new PersistenceException("Cannot read " + field + ": " + e.getMessage());
        }
    }

    private static void write(Field field, Object entity, Object value)
    {
        try
        {
            field.set(entity, value);
        }
        catch (IllegalAccessException e)
        {
            throw new PersistenceException("Cannot set " + field + ": " + e.getMessage());
        }
    }
}
