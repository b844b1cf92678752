// Stand-in for the host's reader of a text stream that can also hand out its records' raw values.
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;

import java.io.Serializable;
import java.util.List;

public interface StreamDataSourceReader extends DataSourceReader
{
    /** The values of the next record as read, or null at the end. */
    List<Serializable> parse() throws DataSourceException;
}
