package com.pb.spectrum.edi.stages.jdbc;

import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.iosdk.datasource.stage.Sink;

/**
 * JDBC sink stage.
 * 
 */
@DataflowStage(name = "dbsink", isPalette = true, isService = false, isPassthrough = true, allowDynamicInputPorts = false, allowDynamicOutputPorts = false, remotable = false, settingsClass = JdbcSinkSettings.class)
public class JdbcSink extends Sink
{

}
