// Stand-in for the host's item of a JDBC data source's tree: its path (name, e.g. /public/TABLE/orders) and
// the label shown for it; items are the same when their paths are.
package com.pb.spectrum.platform.server.runtime.api.datasource.jdbc;

import java.io.Serializable;
import java.util.Objects;

public class DataSourceItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String label;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof DataSourceItem && Objects.equals(name, ((DataSourceItem) o).name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(name);
    }
}
