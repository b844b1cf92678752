/*
 * Checked exception that only wraps an underlying cause.
 */
package com.pb.spectrum.edi.variableformat.impl;

public class VariableFormatRunTimeException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public VariableFormatRunTimeException(Throwable cause){
		super(cause);
	}
}
