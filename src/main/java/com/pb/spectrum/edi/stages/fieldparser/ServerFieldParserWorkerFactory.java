/*
 * Adds accepts, which lets FieldParserWorkerFactoryImpl pick the factory for a given
 * configuration.
 */
package com.pb.spectrum.edi.stages.fieldparser;

import com.pb.spectrum.edi.common.fieldparser.FieldParserConfiguration;

public interface ServerFieldParserWorkerFactory extends FieldParserWorkerFactory {

	boolean accepts(FieldParserConfiguration configuration);
}
