// Stand-in for the host's metadata persister: told when an entity of its kind is saved or deleted.
package com.pb.spectrum.api.metadata;

public interface MetadataPersister<T>
{
    void persist(T entity);

    void remove(T entity);
}
