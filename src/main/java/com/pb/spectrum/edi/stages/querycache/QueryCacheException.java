/*
 * Checked exception thrown by the workers and the factory. QueryCache rethrows it as a
 * StageException.
 */
package com.pb.spectrum.edi.stages.querycache;

@SuppressWarnings("serial")
public class QueryCacheException extends Exception {

	public QueryCacheException() {
		super();
	}

	public QueryCacheException(String message) {
		super(message);
	}

	public QueryCacheException(Throwable cause) {
		super(cause);
	}
	
	public QueryCacheException(String message, Throwable cause) {
		super(message, cause);
	}
}
