// Stand-in for the host's stage option: a key and its default value.
package com.pb.spectrum.iosdk.datasource;

import java.io.Serializable;

public class StageOption implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String key;
    private String defaultValue;

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }
}
