// Stand-in for the host's system-wide options handed to readers and writers.
package com.g1.dcg.platform;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SystemOptions
{
    private Map<String, Serializable> systemOptions = new HashMap<>();

    public Map<String, Serializable> getSystemOptions()
    {
        return systemOptions;
    }

    public void setSystemOptions(Map<String, Serializable> systemOptions)
    {
        this.systemOptions = systemOptions;
    }
}
