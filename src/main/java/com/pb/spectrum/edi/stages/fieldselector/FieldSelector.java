/*
 * Runs the field-selection step of a dataflow. It reads each record from the single input port,
 * strips fields according to the stage's configuration, and writes the same record object to the
 * single output port. The filtering rules are computed once per execution by FieldSelectorWorker
 * and then applied to every record.
 */
package com.pb.spectrum.edi.stages.fieldselector;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;

/**
 *
 * Events flow through this stage filtering the required fields from the incoming events.
 * 
 */
@DataflowStage(name = "fieldselectorstage", isPalette = true, isService = false, isPassthrough = true, allowDynamicInputPorts = false, allowDynamicOutputPorts = false, remotable = false, settingsClass = FieldSelectorSettings.class)
public class FieldSelector implements Stage
{
    @Override
    public void execute(StageContext stageContext) throws StageException
    {
        InputPort inputPort = stageContext.getInputPort(0);
        OutputPort outputPort = stageContext.getOutputPort(0);
        FieldSelectorSettings settings = (FieldSelectorSettings) stageContext.getSettings();
        
        FieldSelectorConfiguration config = settings.getConfiguration();
        // Built once before the loop, so the configured paths are collected a single time and
        // reused for every record.
        FieldSelectorWorker fieldSelectWorker = new FieldSelectorWorker(config);
        DataMap inputDataMap = null;
        while((inputDataMap = inputPort.read()) != null){
            fieldSelectWorker.updateDataMap(inputDataMap);
            outputPort.write(inputDataMap);
        }
    }
    
}
