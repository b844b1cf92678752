// Stand-in for the host's default type conversion settings: the patterns values of each type are read
// with when a field names none, as type converter options (type_converter.<type>.pattern).
package com.g1.dcg.stage.type;

import java.io.Serializable;
import java.util.Map;

public class ConversionConfiguration
{
    private final Map<String, Serializable> options;

    public ConversionConfiguration(Map<String, Serializable> options)
    {
        this.options = options;
    }

    public Map<String, Serializable> getOptions()
    {
        return options;
    }
}
