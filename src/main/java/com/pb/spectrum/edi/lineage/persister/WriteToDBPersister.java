/*
 * Registers the persister for dbsink stages and passes Direction.IN, the opposite of the dbsource
 * persister, to the shared StagePersister calls. Its transitions tie stages to tables, and tables
 * to their resource connections, for both Lineage and ImpactAnalysis.
 */
package com.pb.spectrum.edi.lineage.persister;

import com.pb.spectrum.api.metadata.EntityMetadataPersister;
import com.pb.spectrum.api.metadata.Inclusion;
import com.pb.spectrum.api.metadata.MetadataTransition;
import com.pb.spectrum.api.metadata.TransitionType;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.common.lineage.manager.Direction;

/**
 * The first two entries state the writesTo edge from stage to TableItem. It is written from the
 * table end for Lineage and from the stage end for ImpactAnalysis.
 */
@EntityMetadataPersister(entityClass = DataflowStageInfo.class, entityName="dbsink", transitions = {
        @MetadataTransition(
                transition = "data_integration_module_TableItem<-[writesTo]-platform_DataflowStage",
                inclusion = Inclusion.Include,
                type = TransitionType.Lineage
        ),
        @MetadataTransition(
                transition = "platform_DataflowStage-[writesTo]->data_integration_module_TableItem",
                inclusion = Inclusion.Include,
                type = TransitionType.ImpactAnalysis
        ),
        @MetadataTransition(
                transition = "platform_ResourceConnection-[tableBelongsTo]->data_integration_module_TableItem",
                inclusion = Inclusion.Include,
                type = TransitionType.Lineage
        ),
        @MetadataTransition(
                transition = "data_integration_module_TableItem-[tableBelongsToImpact]->platform_ResourceConnection",
                inclusion = Inclusion.Include,
                type = TransitionType.Lineage
        ),
        @MetadataTransition(
                transition = "data_integration_module_TableItem-[tableBelongsToImpact]->platform_ResourceConnection-[tableBelongsTo]->data_integration_module_TableItem",
                inclusion = Inclusion.Exclude,
                type = TransitionType.Lineage
        ),
        @MetadataTransition(
                transition = "data_integration_module_TableItem-[tableBelongsToImpact]->platform_ResourceConnection",
                inclusion = Inclusion.Include,
                type = TransitionType.ImpactAnalysis
        ),
        @MetadataTransition(
                transition = "platform_ResourceConnection-[tableBelongsTo]->data_integration_module_TableItem",
                inclusion = Inclusion.Include,
                type = TransitionType.ImpactAnalysis
        ),
        @MetadataTransition(
                transition = "data_integration_module_TableItem-[tableBelongsToImpact]->platform_ResourceConnection-[tableBelongsTo]->data_integration_module_TableItem",
                inclusion = Inclusion.Exclude,
                type = TransitionType.ImpactAnalysis
        )
})
public class WriteToDBPersister extends StagePersister {
    @Override
    public Direction getDirection() {
        return Direction.IN;
    }
}
