// Stand-in for the host's licence service. No licence can be had here: every check refuses.
package com.g1.dcg.server;

import com.g1.dcg.stage.License;
import com.g1.dcg.stage.StageException;

public class StandInLicense implements License
{
    @Override
    public void check(String module) throws StageException
    {
        throw new StageException("No licence for module " + module + " on this server.");
    }
}
