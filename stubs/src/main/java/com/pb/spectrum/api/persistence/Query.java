// Stand-in for the host's prepared entity query; it runs against the in-memory store when executed.
package com.pb.spectrum.api.persistence;

import com.pb.spectrum.api.persistence.query.Select;

public class Query<T>
{
    private final EntityManager entityManager;
    private final Select select;

    Query(EntityManager entityManager, Select select)
    {
        this.entityManager = entityManager;
        this.select = select;
    }

    public ResultSet<T> execute()
    {
        return new ResultSet<T>(entityManager.<T>run(select));
    }
}
