// Stand-in for the host's settings of a source stage: the reader configuration built from the XML.
package com.pb.spectrum.iosdk.datasource.stage;

import com.g1.dcg.stage.MaxRows;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;

public interface SourceSettings extends Settings, MaxRows
{
    ValidationResults validate();

    DataSourceReaderConfiguration getReaderConfiguration();
}
