/*
 * Cache access kinds: LOOKUP needs READ permission, LOAD needs WRITE.
 */
package com.pb.spectrum.edi.managers.runtime.cache;

public enum CacheRuntimeOperation {
	LOAD, LOOKUP
}
