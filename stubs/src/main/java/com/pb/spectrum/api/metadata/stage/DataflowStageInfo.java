// Stand-in for the host's description of a stage of a saved dataflow: its id (the key of its lineage vertex),
// its stage name and its settings XML.
package com.pb.spectrum.api.metadata.stage;

public class DataflowStageInfo
{
    private final String id;
    private final String name;
    private final String settings;

    public DataflowStageInfo(String id, String name, String settings)
    {
        this.id = id;
        this.name = name;
        this.settings = settings;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getSettings()
    {
        return settings;
    }
}
