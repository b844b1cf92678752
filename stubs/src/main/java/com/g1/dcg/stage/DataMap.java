// Stand-in for the host's record: field name to value (String, Serializable, List, nested DataMap), in field order.
package com.g1.dcg.stage;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataMap extends LinkedHashMap<String, Object>
{
    private static final long serialVersionUID = 1L;

    public DataMap()
    {
    }

    public DataMap(Map<String, ?> fields)
    {
        super(fields);
    }
}
