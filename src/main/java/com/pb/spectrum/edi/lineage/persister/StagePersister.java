/*
 * Shared base for dataflow stage persisters. Persist and remove both forward the entity to
 * ModelManager together with whatever direction the subclass returns from getDirection, so each
 * subclass only has to choose a direction.
 */
package com.pb.spectrum.edi.lineage.persister;

import com.pb.spectrum.api.metadata.MetadataPersister;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.common.lineage.manager.Direction;
import com.pb.spectrum.edi.lineage.manager.ModelManager;

public abstract class StagePersister implements MetadataPersister<DataflowStageInfo> {

    /**
     * Must be injected before persist or remove is called.
     */
    private ModelManager modelManager;

    public void setModelManager(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    @Override
    public void persist(DataflowStageInfo entity) {
        this.modelManager.persist(entity, this.getDirection());
    }

    @Override
    public void remove(DataflowStageInfo entity) {
        this.modelManager.remove(entity, this.getDirection());
    }

    public abstract Direction getDirection();
}
