package com.pb.spectrum.edi.stages.fieldparser;

/**
 * Thrown when a field parser worker cannot be set up or cannot parse.
 */
public class FieldParserException extends Exception {

	public FieldParserException(String message) {
		super(message);
	}

	public FieldParserException(Throwable cause) {
		super(cause);
	}
}
