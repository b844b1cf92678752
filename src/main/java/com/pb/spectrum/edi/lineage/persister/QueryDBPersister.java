/*
 * Registers a stage persister for querydb stages. It inherits all persist and remove behaviour
 * from StagePersister, supplies Direction.OUT and declares no metadata transitions.
 */
package com.pb.spectrum.edi.lineage.persister;

import com.pb.spectrum.api.metadata.EntityMetadataPersister;
import com.pb.spectrum.api.metadata.stage.DataflowStageInfo;
import com.pb.spectrum.common.lineage.manager.Direction;

@EntityMetadataPersister(entityClass = DataflowStageInfo.class, entityName="querydb")
public class QueryDBPersister extends StagePersister {
    @Override
    public Direction getDirection() {
        return Direction.OUT;
    }
}
