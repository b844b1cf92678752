// Stand-in for the host's writer factory contract.
package com.pb.spectrum.iosdk.datasource;

import com.g1.dcg.stage.StageContext;

public interface DataSourceWriterFactory
{
    boolean accepts(DataSourceWriterConfiguration configuration);

    DataSourceWriter create(DataSourceWriterConfiguration configuration, StageContext context)
            throws DataSourceException;
}
