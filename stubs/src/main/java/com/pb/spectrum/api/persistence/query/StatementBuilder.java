// Stand-in for the host's builder of entity queries and deletes.
package com.pb.spectrum.api.persistence.query;

import java.util.Objects;

public class StatementBuilder
{
    public Select select(Class<?> entityClass)
    {
        return new Select(entityClass);
    }

    public Delete delete(Class<?> entityClass)
    {
        return new Delete(entityClass);
    }

    /** Entities whose field named property equals value; an entity without that field never matches. */
    public static Clause eq(final String property, final Object value)
    {
        return new Clause()
        {
            @Override
            public boolean matches(Object entity)
            {
                return hasField(entity, property) && Objects.equals(valueOf(entity, property), value);
            }
        };
    }

    /** Entities matching every clause. */
    public static Clause and(final Clause... clauses)
    {
        return new Clause()
        {
            @Override
            public boolean matches(Object entity)
            {
                for (Clause clause : clauses)
                {
                    if (!clause.matches(entity))
                    {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
