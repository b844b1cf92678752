// Stand-in for the host's base of reader factories: the options a reader gets.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.platform.SystemOptions;
import com.g1.dcg.stage.StageContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDataSourceReaderFactory
{
    /** A new map of the stage options and the system options; empty without a context. */
    @SuppressWarnings("unchecked")
    protected Map<String, Serializable> getDataSourceOptions(StageContext context)
    {
        Map<String, Serializable> options = new HashMap<>();
        if (context != null)
        {
            if (context.getOptions() != null)
            {
                options.putAll(context.getOptions());
            }
            SystemOptions systemOptions = context.getInterface(SystemOptions.class);
            if (systemOptions != null)
            {
                options.putAll(systemOptions.getSystemOptions());
            }
        }
        return options;
    }
}
