/*
 * Checked exception for stored-procedure failures, built around either a cause or a message.
 */
package com.pb.spectrum.edi.common.storedprocedure;

public class StoredProcedureException extends Exception {

	private static final long serialVersionUID = -5162287367560508093L;

	public StoredProcedureException(Exception exception) {
		super(exception);
	}
	
	public StoredProcedureException(String msg) {
		super(msg);
	}
}
