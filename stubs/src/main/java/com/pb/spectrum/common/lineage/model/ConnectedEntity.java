// Stand-in for the host's lineage model: a vertex joined to the primary one by a relationship, in a direction;
// createIfMissing adds the vertex when the graph has none (else the edge is left out).
package com.pb.spectrum.common.lineage.model;

import com.pb.spectrum.common.lineage.manager.Direction;

public class ConnectedEntity extends PrimaryEntity
{
    private final String relationship;
    private final Direction direction;
    private final boolean createIfMissing;

    public ConnectedEntity(String label, String keyName, String keyValue, String relationship, Direction direction,
            boolean createIfMissing)
    {
        super(label, keyName, keyValue);
        this.relationship = relationship;
        this.direction = direction;
        this.createIfMissing = createIfMissing;
    }

    public String getRelationship()
    {
        return relationship;
    }

    public Direction getDirection()
    {
        return direction;
    }

    public boolean isCreateIfMissing()
    {
        return createIfMissing;
    }
}
