// Stand-in for the host's stage input port.
package com.g1.dcg.stage;

public interface InputPort
{
    /** The next record, or null at the end of the input. */
    DataMap read() throws StageException;
}
