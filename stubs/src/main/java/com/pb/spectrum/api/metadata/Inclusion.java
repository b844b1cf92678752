// Stand-in for the host's choice whether a lineage path is shown or left out.
package com.pb.spectrum.api.metadata;

public enum Inclusion
{
    Include, Exclude
}
