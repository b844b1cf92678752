// Stand-in for the host's reader factory contract; the context may be null outside a stage.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.stage.StageContext;

public interface DataSourceReaderFactory
{
    boolean accepts(DataSourceReaderConfiguration configuration);

    DataSourceReader create(DataSourceReaderConfiguration configuration, StageContext context)
            throws DataSourceException;
}
