// Stand-in for the host's settings of a sink stage: the writer configuration built from the XML.
package com.pb.spectrum.iosdk.datasource.stage;

import com.g1.dcg.stage.Settings;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;

public interface SinkSettings extends Settings
{
    DataSourceWriterConfiguration getWriterConfiguration();
}
