// Stand-in for the host's marker of writer factories that run on the server.
package com.pb.spectrum.iosdk.datasource;

public interface ServerDataSourceWriterFactory extends DataSourceWriterFactory
{
}
