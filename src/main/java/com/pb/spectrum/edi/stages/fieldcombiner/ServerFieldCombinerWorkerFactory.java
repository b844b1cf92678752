package com.pb.spectrum.edi.stages.fieldcombiner;

import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.edi.common.fieldcombiner.FieldCombinerConfiguration;

/**
 * Creates a FieldCombinerWorker for the configurations it accepts.
 */
public interface ServerFieldCombinerWorkerFactory {

	boolean accepts(FieldCombinerConfiguration configuration);

	FieldCombinerWorker create(FieldCombinerConfiguration configuration,
			StageContext context) throws FieldCombinerException;
}
