// Stand-in for the host's graph-store provider, handed to the lineage manager; only its type is used.
package com.pb.spectrum.api.persistence.graph;

public interface GraphProvider
{
}
