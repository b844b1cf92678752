package com.pb.spectrum.edi.stages.dbloadersink.remote;

/**
 * Thrown when a named pipe of the DB Loader cannot be created, or is not connected yet.
 */
public class DBLoaderRemoteComponentException extends Exception {

	public DBLoaderRemoteComponentException(String message) {
		super(message);
	}

}
