package com.pb.spectrum.edi.stages.jdbc;

import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.iosdk.datasource.stage.Source;

/**
 * JDBC source stage.
 * 
 */
@DataflowStage(name = "dbsource", isPalette = true, isService = false, isPassthrough = false, allowDynamicInputPorts = false, allowDynamicOutputPorts = false, isReportable = true, remotable = false, settingsClass = JdbcSourceSettings.class)
public class JdbcSource extends Source
{

}
