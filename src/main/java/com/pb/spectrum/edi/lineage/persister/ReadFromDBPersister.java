/*
 * Registers the persister for dbsource stages and hands Direction.OUT to the shared StagePersister
 * persist and remove logic.
 */
package com.pb.spectrum.edi.lineage.persister;

import com.pb.spectrum.api.metadata.EntityMetadataPersister;
import com.pb.spectrum.api.metadata.Inclusion;
import com.pb.spectrum.api.metadata.MetadataTransition;
import com.pb.spectrum.api.metadata.TransitionType;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.common.lineage.manager.Direction;

/**
 * Both transitions describe the same readsFrom edge from a TableItem to a stage. The Lineage entry
 * writes it from the stage end and the ImpactAnalysis entry writes it from the table end.
 */
@EntityMetadataPersister(entityClass = DataflowStageInfo.class, entityName="dbsource", transitions = {
        @MetadataTransition(
                transition = "platform_DataflowStage<-[readsFrom]-data_integration_module_TableItem",
                inclusion = Inclusion.Include,
                type = TransitionType.Lineage
        ),
        @MetadataTransition(
                transition = "data_integration_module_TableItem-[readsFrom]->platform_DataflowStage",
                inclusion = Inclusion.Include,
                type = TransitionType.ImpactAnalysis
        )
})
public class ReadFromDBPersister extends StagePersister {
    @Override
    public Direction getDirection() {
        return Direction.OUT;
    }
}
