// Stand-in for the host's kinds of server node a remote manager runs on.
package com.pb.spectrum.api.remoting;

public enum NodeFilter
{
    Runtime, Configuration
}
