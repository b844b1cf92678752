/*
 * Checked exception for CDC configuration errors; its four constructors pass the message and cause
 * straight to Exception.
 */
package com.pb.spectrum.edi.components.cdc.config;

public class CDCConfigurationException extends Exception {

	public CDCConfigurationException(){
		super();
	}
	public CDCConfigurationException(String message){
		super(message);
	}
	public CDCConfigurationException(Throwable cause){
		super(cause);
	}
	public CDCConfigurationException(String message, Throwable cause){
		super(message,cause);
	}


}
