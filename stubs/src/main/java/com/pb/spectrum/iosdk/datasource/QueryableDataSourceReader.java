// Stand-in for the host's reader that runs its query once per set of parameter values.
package com.pb.spectrum.iosdk.datasource;

import java.util.Map;

public interface QueryableDataSourceReader extends DataSourceReader
{
    @SuppressWarnings("rawtypes")
    void query(Map parameters) throws DataSourceException;
}
