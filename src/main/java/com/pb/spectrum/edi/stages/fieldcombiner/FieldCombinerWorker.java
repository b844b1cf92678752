package com.pb.spectrum.edi.stages.fieldcombiner;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.iosdk.datasource.RecordParseException;

/**
 * The FieldCombinerWorker interface.
 * Joins selected fields of a record into one field of the same record.
 * This is created via a ServerFieldCombinerWorkerFactory so that each data flow gets its own instance.
 */
public interface FieldCombinerWorker {

	void combineFields(DataMap data) throws FieldCombinerException, RecordParseException;

	void close() throws FieldCombinerException;

}
