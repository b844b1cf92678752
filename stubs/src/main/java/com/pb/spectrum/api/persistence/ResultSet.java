// Stand-in for the host's query result.
package com.pb.spectrum.api.persistence;

import java.util.List;

public class ResultSet<T>
{
    private final List<T> entities;

    ResultSet(List<T> entities)
    {
        this.entities = entities;
    }

    /** The matching entities, as a mutable list. */
    public List<T> asList()
    {
        return entities;
    }
}
