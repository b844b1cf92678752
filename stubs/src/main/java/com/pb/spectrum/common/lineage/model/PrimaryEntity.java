// Stand-in for the host's lineage model: the vertex a lineage change is about, found by label and key.
package com.pb.spectrum.common.lineage.model;

import java.util.Collections;
import java.util.Map;

public class PrimaryEntity
{
    private final String label;
    private final String keyName;
    private final String keyValue;
    private Map<String, Object> entityProperties = Collections.emptyMap();

    public PrimaryEntity(String label, String keyName, String keyValue)
    {
        this.label = label;
        this.keyName = keyName;
        this.keyValue = keyValue;
    }

    public String getLabel()
    {
        return label;
    }

    public String getKeyName()
    {
        return keyName;
    }

    public String getKeyValue()
    {
        return keyValue;
    }

    public Map<String, Object> getEntityProperties()
    {
        return entityProperties;
    }

    public void setEntityProperties(Map<String, Object> entityProperties)
    {
        this.entityProperties = entityProperties;
    }
}
