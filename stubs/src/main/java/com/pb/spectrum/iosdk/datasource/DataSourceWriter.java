// Stand-in for the host's data-source writer: init, a record at a time, then close.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.stage.DataMap;

public interface DataSourceWriter
{
    void init() throws DataSourceException;

    void write(DataMap dataMap) throws DataSourceException;

    void close() throws DataSourceException;
}
