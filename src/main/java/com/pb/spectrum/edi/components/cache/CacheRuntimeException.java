package com.pb.spectrum.edi.components.cache;

/**
 * Class which handles the exceptions during Global runtime cache.
 */
public class CacheRuntimeException extends Exception {

	/**
	 * Checked exception raised when the global cache is full.
	 */
	public CacheRuntimeException (String msg) { 
		super(msg);
	}
	
}
