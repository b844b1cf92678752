/*
 * Holds a loader run's exit code, which is 0 until set, and a StringBuilder that callers append
 * error text to.
 */
package com.pb.spectrum.edi.stages.dbloadersink.loaderutility;

public class LoaderErrorObject {
	
	private StringBuilder errorString;

	private Integer exitcode;
	
	public LoaderErrorObject ()
	{
		this.errorString = new StringBuilder();
		this.exitcode = 0;
	}
	
	public void setExitcode(Integer exitcode) {
		this.exitcode = exitcode;
	}
	
	public StringBuilder getErrorString() {
		return errorString;
	}
	
	public int getExitcode() {
		return exitcode;
	}
}
