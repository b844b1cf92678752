// Stand-in for the host's data-source reader: init, then records until null, then close.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.stage.DataMap;

import java.util.List;

public interface DataSourceReader
{
    void init() throws DataSourceException;

    DataMap read() throws DataSourceException, RecordParseException;

    /** The fields of the records this reader gives. */
    @SuppressWarnings("rawtypes")
    List getSchema() throws DataSourceException;

    void close() throws DataSourceException;
}
