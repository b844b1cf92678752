package com.pb.spectrum.edi.stages.variableformat;

import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.iosdk.datasource.stage.Sink;

/**
 * Variable DataFormat.
 * 
 */
@DataflowStage(name = "variableformatsink", isPalette = true, isService = false, isPassthrough = false, allowDynamicInputPorts = false, allowDynamicOutputPorts = false, remotable = false, settingsClass = VariableFormatSinkSettings.class)
public class VariableFormatSink extends Sink {
}
