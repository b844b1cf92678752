// Stand-in for the host's provider of named resource connections and their pools. The connections are those
// of the stand-in DataSourceFactory, all of type JDBC; they are not pooled (each getConnection opens a new
// one), so a reset has no pool to drop.
package com.pb.spectrum.api.metadata.connection;

import com.g1.dcg.stage.DataSourceFactory;

import java.util.Collection;
import java.util.Collections;

public class ResourceConnectionProvider
{
    public static final String JDBC = "JDBC";

    private DataSourceFactory dataSourceFactory;

    public void setDataSourceFactory(DataSourceFactory dataSourceFactory)
    {
        this.dataSourceFactory = dataSourceFactory;
    }

    /** The types of the named connection: JDBC when it is defined, else none. */
    public Collection<ResourceConnectionType> getConnectionTypes(String connectionName)
    {
        return dataSourceFactory.getConnections().containsKey(connectionName + ".url")
                ? Collections.singletonList(new ResourceConnectionType(JDBC))
                : Collections.<ResourceConnectionType>emptyList();
    }

    public void resetConnection(String type, String connectionName, Object parameters)
    {
    }
}
