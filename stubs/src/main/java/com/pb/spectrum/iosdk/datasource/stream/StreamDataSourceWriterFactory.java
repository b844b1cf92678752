// Stand-in for the host's base of the factories of text-stream writers.
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.DataSourceWriterFactory;

public abstract class StreamDataSourceWriterFactory implements DataSourceWriterFactory
{
}
