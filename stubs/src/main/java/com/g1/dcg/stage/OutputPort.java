// Stand-in for the host's stage output port.
package com.g1.dcg.stage;

public interface OutputPort
{
    void write(DataMap dataMap);

    boolean isConnected();
}
