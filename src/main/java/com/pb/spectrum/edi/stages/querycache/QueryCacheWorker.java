/*
 * Lifecycle QueryCache drives: init, queryCache for each input record, then destroy.
 */
package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.DataMap;

public interface QueryCacheWorker {
	
	void init() throws QueryCacheException;
	void queryCache(DataMap inputDataMap) throws QueryCacheException;
	void destroy(boolean lastCall) throws QueryCacheException;

}
