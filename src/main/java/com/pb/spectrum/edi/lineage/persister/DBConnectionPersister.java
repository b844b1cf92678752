/*
 * Removes JDBC resource connection entities from the lineage model by passing each one to the
 * injected ModelManager. setModelManager must run before remove, because remove uses the field
 * without a null check.
 */
package com.pb.spectrum.edi.lineage.persister;

import com.pb.spectrum.api.metadata.EntityMetadataPersister;
import com.pb.spectrum.api.metadata.MetadataPersister;
import com.pb.spectrum.api.metadata.connection.config.ResourceConnectionInfo;
import com.pb.spectrum.edi.lineage.manager.ModelManager;

@EntityMetadataPersister(entityClass = ResourceConnectionInfo.class, entityName="Platform.JdbcDataSourceResourceConnectionFactory")
public class DBConnectionPersister implements MetadataPersister<ResourceConnectionInfo>{

    /**
     * Package-private, and set only through setModelManager.
     */
    ModelManager modelManager;


    public void setModelManager(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    @Override
    public void persist(ResourceConnectionInfo entity) {
    }

    @Override
    public void remove(ResourceConnectionInfo entity) {
        this.modelManager.remove(entity);
    }
}
