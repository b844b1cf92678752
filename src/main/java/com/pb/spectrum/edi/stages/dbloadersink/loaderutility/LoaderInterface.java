/*
 * Steps of a loader run: build the command and script, start the process, drain its output, and
 * check or kill it.
 */
package com.pb.spectrum.edi.stages.dbloadersink.loaderutility;

public interface LoaderInterface {
	
	public void buildCommand();
	
	public void buildLoaderScript();
	
	public void executeProcess();
	
	public void startStreamGobblers();
	
	public boolean isProcessAlive();
	
	public void killProcess();
}
