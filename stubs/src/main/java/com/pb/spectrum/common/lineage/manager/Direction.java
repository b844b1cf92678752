// Stand-in for the host's lineage edge direction, seen from the primary vertex: OUT = primary to connected.
package com.pb.spectrum.common.lineage.manager;

public enum Direction
{
    IN, OUT
}
