package com.pb.spectrum.edi.stages.variableformat;

import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.iosdk.datasource.stage.Source;

/**
 * Variable Format source.
 * 
 */
@DataflowStage(name = "variableformatsource", isPalette = true, isService = false, isPassthrough = false, allowDynamicInputPorts = false, allowDynamicOutputPorts = false, remotable = false, settingsClass = VariableFormatSourceSettings.class)
public class VariableFormatSource extends Source {
}
