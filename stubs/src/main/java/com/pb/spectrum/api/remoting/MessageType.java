// Stand-in for the host's kinds of remoting destination.
package com.pb.spectrum.api.remoting;

public enum MessageType
{
    PointToPoint
}
