// Stand-in for the host's graph store (the lineage graph): labelled vertices with properties and labelled,
// directed edges, kept in memory for the life of the process.
package com.pb.spectrum.api.persistence.graph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class InMemoryGraph implements GraphProvider
{
    private final List<Vertex> vertices = new ArrayList<Vertex>();
    private final List<Edge> edges = new ArrayList<Edge>();

    /** The vertex with this label whose property key has this value, or null. */
    public synchronized Vertex findVertex(String label, String key, Object value)
    {
        for (Vertex vertex : vertices)
        {
            if (vertex.label.equals(label) && Objects.equals(vertex.properties.get(key), value))
            {
                return vertex;
            }
        }
        return null;
    }

    /** The vertex with this label and key value, added when there is none. */
    public synchronized Vertex mergeVertex(String label, String key, Object value)
    {
        Vertex vertex = findVertex(label, key, value);
        if (vertex == null)
        {
            vertex = new Vertex(label);
            vertex.properties.put(key, value);
            vertices.add(vertex);
        }
        return vertex;
    }

    /** Removes the vertex and its edges. */
    public synchronized void removeVertex(Vertex vertex)
    {
        edges.removeIf(edge -> edge.from == vertex || edge.to == vertex);
        vertices.remove(vertex);
    }

    /** Adds the edge unless it is there already. */
    public synchronized void addEdge(Vertex from, String label, Vertex to)
    {
        if (findEdge(from, label, to) == null)
        {
            edges.add(new Edge(from, label, to));
        }
    }

    public synchronized void removeEdge(Vertex from, String label, Vertex to)
    {
        edges.remove(findEdge(from, label, to));
    }

    /** The edges from or to the vertex. */
    public synchronized List<Edge> getEdges(Vertex vertex)
    {
        List<Edge> result = new ArrayList<Edge>();
        for (Edge edge : edges)
        {
            if (edge.from == vertex || edge.to == vertex)
            {
                result.add(edge);
            }
        }
        return result;
    }

    public synchronized List<Vertex> getVertices()
    {
        return new ArrayList<Vertex>(vertices);
    }

    public synchronized List<Edge> getEdges()
    {
        return new ArrayList<Edge>(edges);
    }

    private Edge findEdge(Vertex from, String label, Vertex to)
    {
        for (Edge edge : edges)
        {
            if (edge.from == from && edge.label.equals(label) && edge.to == to)
            {
                return edge;
            }
        }
        return null;
    }

    public static final class Vertex
    {
        private final String label;
        private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

        Vertex(String label)
        {
            this.label = label;
        }

        public String getLabel()
        {
            return label;
        }

        /** The vertex's properties, to read and set. */
        public Map<String, Object> getProperties()
        {
            return properties;
        }

        @Override
        public String toString()
        {
            return label + properties;
        }
    }

    public static final class Edge
    {
        private final Vertex from;
        private final String label;
        private final Vertex to;

        Edge(Vertex from, String label, Vertex to)
        {
            this.from = from;
            this.label = label;
            this.to = to;
        }

        public Vertex getFrom()
        {
            return from;
        }

        public String getLabel()
        {
            return label;
        }

        public Vertex getTo()
        {
            return to;
        }

        @Override
        public String toString()
        {
            return from + " -[" + label + "]-> " + to;
        }
    }
}
