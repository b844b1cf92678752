package com.pb.spectrum.edi.stages.fieldparser;

import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.edi.common.fieldparser.FieldParserConfiguration;

/**
 * The FieldParserWorkerFactory interface. Creates a FieldParserWorker for a
 * given configuration and stage context.
 */
public interface FieldParserWorkerFactory {

	/**
	 * FieldParser calls this once per stage run; the returned worker lives for that run.
	 */
	FieldParserWorker create(FieldParserConfiguration configuration,
			StageContext context) throws FieldParserException;
}
