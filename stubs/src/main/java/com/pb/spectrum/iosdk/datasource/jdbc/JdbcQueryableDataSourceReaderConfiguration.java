// Stand-in for the host's configuration of a JDBC reader queried once per input record.
package com.pb.spectrum.iosdk.datasource.jdbc;

public class JdbcQueryableDataSourceReaderConfiguration extends JdbcDataSourceReaderConfiguration
{
    private boolean includeRecordsWithNoResults;

    public boolean isIncludeRecordsWithNoResults()
    {
        return includeRecordsWithNoResults;
    }

    public void setIncludeRecordsWithNoResults(boolean includeRecordsWithNoResults)
    {
        this.includeRecordsWithNoResults = includeRecordsWithNoResults;
    }
}
