// Stand-in for the host's entity query: a type, an optional condition, an order and a row limit.
package com.pb.spectrum.api.persistence.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class Select
{
    private final Class<?> entityClass;
    private Clause clause;
    private int maxResults = Integer.MAX_VALUE;
    private Comparator<Object> order;

    Select(Class<?> entityClass)
    {
        this.entityClass = entityClass;
    }

    public void setMaxResults(int maxResults)
    {
        this.maxResults = maxResults;
    }

    public void where(Clause clause)
    {
        this.clause = clause;
    }

    /** Orders by the field named property; later calls break ties of earlier ones. Nulls sort first. */
    public void orderBy(final String property, boolean ascending)
    {
        Comparator<Object> byProperty = new Comparator<Object>()
        {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(Object a, Object b)
            {
                Object x = Clause.valueOf(a, property);
                Object y = Clause.valueOf(b, property);
                if (x == null || y == null)
                {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return ((Comparable) x).compareTo(y);
            }
        };
        if (!ascending)
        {
            byProperty = byProperty.reversed();
        }
        order = order == null ? byProperty : order.thenComparing(byProperty);
    }

    public Class<?> getEntityClass()
    {
        return entityClass;
    }

    /** The given entities that match, in order, up to the limit, as a new mutable list. */
    public <T> List<T> apply(Collection<T> entities)
    {
        List<T> result = new ArrayList<T>();
        for (T entity : entities)
        {
            if (clause == null || clause.matches(entity))
            {
                result.add(entity);
            }
        }
        if (order != null)
        {
            result.sort(order);
        }
        return result.size() > maxResults ? new ArrayList<T>(result.subList(0, Math.max(maxResults, 0))) : result;
    }
}
