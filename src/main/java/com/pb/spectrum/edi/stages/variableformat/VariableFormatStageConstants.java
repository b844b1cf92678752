/*
 * Shared constants for the variable format stages: a numeric tag prefix and the stage names.
 */
package com.pb.spectrum.edi.stages.variableformat;

/**
 * VariableFormatStageConstants.
 * 
 */
public interface VariableFormatStageConstants {
	/**
	 * Constant for numeric tag prefix.
	 */
	public static final String NUMERIC_TAG_PREFIX = "NumericTag_";

	/**
	 * These equal the names declared in the source and sink stages' DataflowStage annotations.
	 */
	public static final String VARIABLE_FORMAT_SOURCE_STAGE = "variableformatsource";
	public static final String VARIABLE_FORMAT_SINK_STAGE = "variableformatsink";
}
