/*
 * Delegates worker creation to the first server factory in the injected collection whose accepts
 * returns true. The collection's iteration order decides which factory wins when several accept,
 * and setFactories must be called before create.
 */
package com.pb.spectrum.edi.stages.fieldparser;

import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.edi.common.fieldparser.FieldParserConfiguration;

import java.util.Collection;

public class FieldParserWorkerFactoryImpl implements FieldParserWorkerFactory {
	private Collection<ServerFieldParserWorkerFactory> factories;

	public void setFactories(
			Collection<ServerFieldParserWorkerFactory> factories) {
		this.factories = factories;
	}

	public FieldParserWorker create(FieldParserConfiguration configuration,
			StageContext stageContext) throws FieldParserException {
		for (ServerFieldParserWorkerFactory factory : factories) {
			if (factory.accepts(configuration)) {
				return factory.create(configuration, stageContext);
			}
		}

		// When no factory matches, an unchecked IllegalArgumentException is thrown, and
		// FieldParser does not wrap it in a StageException.
		throw new IllegalArgumentException("Unsupported Fieldparser configuration: " + configuration);
	}
}
