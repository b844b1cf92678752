// Stand-in for the host's kinds of lineage view.
package com.pb.spectrum.api.metadata;

public enum TransitionType
{
    Lineage, ImpactAnalysis
}
