// Stand-in for the host's lineage manager: adds and removes vertices and edges of the lineage graph, here the
// in-memory graph of the stand-in GraphProvider.
package com.pb.spectrum.common.lineage.manager;

import com.pb.spectrum.api.persistence.graph.GraphProvider;
import com.pb.spectrum.api.persistence.graph.InMemoryGraph;
import com.pb.spectrum.api.persistence.graph.InMemoryGraph.Edge;
import com.pb.spectrum.api.persistence.graph.InMemoryGraph.Vertex;
import com.pb.spectrum.common.lineage.model.ConnectedEntity;
import com.pb.spectrum.common.lineage.model.PrimaryEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LineageManager
{
    private final InMemoryGraph graph;
    private final Map<String, String> labelKeys = new ConcurrentHashMap<String, String>();

    public LineageManager(GraphProvider graphProvider)
    {
        this.graph = (InMemoryGraph) graphProvider;
    }

    /** Declares a vertex label of the module and its key property; only registered labels can be primary. */
    public void registerLabel(String label, String keyProperty)
    {
        labelKeys.put(label, keyProperty);
    }

    /** Adds (or updates) the primary vertex with its properties and the edges to the connected vertices. */
    public void addConnectedEntities(PrimaryEntity primary, List<ConnectedEntity> connected) throws LineageManagerException
    {
        if (!primary.getKeyName().equals(labelKeys.get(primary.getLabel())))
        {
            throw new LineageManagerException("Label " + primary.getLabel() + " with key " + primary.getKeyName()
                    + " is not registered");
        }
        synchronized (graph)
        {
            Vertex vertex = graph.mergeVertex(primary.getLabel(), primary.getKeyName(), primary.getKeyValue());
            vertex.getProperties().putAll(primary.getEntityProperties());
            for (ConnectedEntity entity : connected)
            {
                Vertex other = entity.isCreateIfMissing()
                        ? graph.mergeVertex(entity.getLabel(), entity.getKeyName(), entity.getKeyValue())
                        : graph.findVertex(entity.getLabel(), entity.getKeyName(), entity.getKeyValue());
                if (other != null)
                {
                    if (entity.getDirection() == Direction.OUT)
                    {
                        graph.addEdge(vertex, entity.getRelationship(), other);
                    }
                    else
                    {
                        graph.addEdge(other, entity.getRelationship(), vertex);
                    }
                }
            }
        }
    }

    /** Removes the edges to the connected vertices; a primary vertex left without edges is removed too. */
    public void deleteConnectedEntities(PrimaryEntity primary, List<ConnectedEntity> connected) throws LineageManagerException
    {
        synchronized (graph)
        {
            Vertex vertex = graph.findVertex(primary.getLabel(), primary.getKeyName(), primary.getKeyValue());
            if (vertex == null)
            {
                return;
            }
            for (ConnectedEntity entity : connected)
            {
                Vertex other = graph.findVertex(entity.getLabel(), entity.getKeyName(), entity.getKeyValue());
                if (entity.getDirection() == Direction.OUT)
                {
                    graph.removeEdge(vertex, entity.getRelationship(), other);
                }
                else
                {
                    graph.removeEdge(other, entity.getRelationship(), vertex);
                }
            }
            if (graph.getEdges(vertex).isEmpty())
            {
                graph.removeVertex(vertex);
            }
        }
    }

    /**
     * Removes the toLabel vertices whose toFilterProperty is value and that the fromLabel vertex whose fromKey
     * is value reaches by a relationship edge.
     */
    public void removeRelatedEntities(String fromLabel, String fromKey, String toLabel, String toKey,
            String toFilterProperty, String relationship, String value)
    {
        synchronized (graph)
        {
            Vertex from = graph.findVertex(fromLabel, fromKey, value);
            if (from == null)
            {
                return;
            }
            for (Edge edge : graph.getEdges(from))
            {
                Vertex to = edge.getTo();
                if (edge.getFrom() == from && edge.getLabel().equals(relationship) && to.getLabel().equals(toLabel)
                        && value.equals(to.getProperties().get(toFilterProperty)))
                {
                    graph.removeVertex(to);
                }
            }
        }
    }
}
