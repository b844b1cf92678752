// Stand-in for the host's interface of sink settings whose output can be read back.
package com.pb.spectrum.iosdk.datasource;

public interface DataSourceReaderConfigurationProvider
{
    DataSourceReaderConfiguration getReaderConfiguration();
}
