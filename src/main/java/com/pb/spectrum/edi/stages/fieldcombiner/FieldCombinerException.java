package com.pb.spectrum.edi.stages.fieldcombiner;

/**
 * Thrown when a field combiner worker cannot be set up or cannot combine.
 */
public class FieldCombinerException extends Exception {

	public FieldCombinerException(Throwable cause) {
		super(cause);
	}
}
