package com.pb.spectrum.edi.stages.dbloadersink;

/**
 * generic for loader utilities
 *
 * The class gets thrown by DBLoaders during exceptional situations
 *
 */
public class DBLoaderWorkerException extends Exception {

	public DBLoaderWorkerException(String message) {
		super(message);
	}

	public DBLoaderWorkerException(String message, Throwable ex) {
		super(message, ex);
	}

	/**
	 * The cause's toString becomes the message.
	 */
	public DBLoaderWorkerException(Throwable ex) {
		super(ex);
	}

}
