// Stand-in for the host's query condition: here it tests a stored entity's fields by reflection.
package com.pb.spectrum.api.persistence.query;

import java.lang.reflect.Field;

public abstract class Clause
{
    Clause()
    {
    }

    /** True when the entity satisfies this condition. */
    public abstract boolean matches(Object entity);

    /** The value of the entity's field named property (searched up the class chain); null when it has none. */
    static Object valueOf(Object entity, String property)
    {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass())
        {
            try
            {
                Field field = type.getDeclaredField(property);
                field.setAccessible(true);
                return field.get(entity);
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
            catch (IllegalAccessException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    static boolean hasField(Object entity, String property)
    {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass())
        {
            try
            {
                type.getDeclaredField(property);
                return true;
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
        }
        return false;
    }
}
