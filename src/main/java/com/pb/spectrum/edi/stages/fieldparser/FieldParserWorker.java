package com.pb.spectrum.edi.stages.fieldparser;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.iosdk.datasource.RecordParseException;

/**
 * The FieldParserWorker interface.
 * Any Field Parser methods that are not thread safe must come from an instance of this interface.
 * This is created via a FieldParserWorkerFactory so that each data flow gets its own instance.
 */
public interface FieldParserWorker {

	/**
	 * Fills the given record in place. RecordParseException rejects only this record;
	 * FieldParserException stops the stage.
	 */
	void parseFields(DataMap data) throws FieldParserException, RecordParseException;

	/**
	 * FieldParser calls this once in a finally block, including after a failure.
	 */
	void close() throws FieldParserException;

}
