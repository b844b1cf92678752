// Stand-in for the host's entity delete statement: a type and an optional condition.
package com.pb.spectrum.api.persistence.query;

public class Delete
{
    private final Class<?> entityClass;
    private Clause clause;

    Delete(Class<?> entityClass)
    {
        this.entityClass = entityClass;
    }

    public void where(Clause clause)
    {
        this.clause = clause;
    }

    public Class<?> getEntityClass()
    {
        return entityClass;
    }

    /** True when the entity is one this statement deletes (every entity of the type without a condition). */
    public boolean matches(Object entity)
    {
        return clause == null || clause.matches(entity);
    }
}
