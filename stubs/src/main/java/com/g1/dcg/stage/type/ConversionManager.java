// Stand-in for the host's manager of the server's default type conversion settings: the default pattern
// of each field type the type manager knows.
package com.g1.dcg.stage.type;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConversionManager
{
    private static final String[] PATTERN_TYPES = {"date", "time", "datetime"};

    private TypeManager typeManager;

    public void setTypeManager(TypeManager typeManager)
    {
        this.typeManager = typeManager;
    }

    public ConversionConfiguration getConversionConfiguration()
    {
        Map<String, Serializable> options = new HashMap<>();
        for (String type : PATTERN_TYPES)
        {
            options.put("type_converter." + type + ".pattern", typeManager.getDefaultPattern(type));
        }
        return new ConversionConfiguration(options);
    }
}
