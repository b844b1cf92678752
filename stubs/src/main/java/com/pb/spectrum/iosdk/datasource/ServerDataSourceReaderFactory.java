// Stand-in for the host's marker of reader factories that run on the server.
package com.pb.spectrum.iosdk.datasource;

public interface ServerDataSourceReaderFactory extends DataSourceReaderFactory
{
}
