/*
 * Runs a dataflow stage that looks up each incoming record in a cache and passes the enriched
 * records on through a worker. execute checks the license and applies runtime options to the
 * stored configuration. It then asks QueryCacheWorkerFactory for a worker that matches the cache
 * type and feeds it every record from input port 0 until read returns null. When stage instances
 * share a multi-instance context, init and destroy are coordinated under a lock on that map using
 * a thread counter. Without a shared context, the single instance calls init and then
 * destroy(true).
 */
package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.edi.common.DIStageRuntimeOptions;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;
import com.pb.spectrum.edi.managers.runtime.cache.CacheRuntimeWorkerFactory;
import com.pb.spectrum.iosdk.datasource.StageOption;

import java.util.Map;
import java.util.regex.Matcher;

@DataflowStage(name = "querycache",
allowDynamicInputPorts=false, allowDynamicOutputPorts=false, isService=false,
licenseModule = "ADI", remotable = false,
settingsClass=QueryCacheSettings.class, isPassthrough = true,isPalette=true)
public class QueryCache implements Stage{
	
	
	/**
	 * Injected through the setters below and must be set before execute, because the factory
	 * passes both to global cache workers.
	 */
	private CacheRuntimeWorkerFactory cacheRuntimeFactory;
	private CacheConfigManager cacheConfigManager;
	
	public void setCacheRuntimeFactory(CacheRuntimeWorkerFactory cacheRuntimeFactory) {
		this.cacheRuntimeFactory = cacheRuntimeFactory;
	}

	public void setCacheConfigManager(CacheConfigManager cacheConfigManager) {
		this.cacheConfigManager = cacheConfigManager;
	}

	public void execute(StageContext stageContext) throws StageException {
		License license = (License) stageContext.getInterface(License.class);
		license.check("ADI");	
		InputPort inputPort = stageContext.getInputPort(0);
		QueryCacheSettings settings = (QueryCacheSettings) stageContext.getSettings();
		QueryCacheConfiguration configuration = settings.getConfiguration();
		// This changes the configuration object held by the settings before the worker is built,
		// so the worker sees the resolved connection and where clause.
		setRuntimeOptions(configuration, stageContext.getOptions());
		QueryCacheWorker queryCacheWorker = null;
		Map multiInstanceContext = stageContext.getMultiInstanceContext();
		try {
			 queryCacheWorker = QueryCacheWorkerFactory.getCacheWorker(configuration,
					cacheRuntimeFactory, cacheConfigManager, stageContext);
			if(multiInstanceContext == null){
				queryCacheWorker.init();
			}else{
				synchronized (multiInstanceContext) {
					try{
					// init is skipped when the shared context already holds a CREATE_CACHE entry.
					if(multiInstanceContext.get(QueryCacheConstants.CREATE_CACHE) == null){
						queryCacheWorker.init();
					}
					}finally{
						
						// The first instance to get here stores 0 and each later one increments,
						// so with three instances the value ends at 2. Because this runs in
						// finally, the count is kept even when init throws.
						Integer counter = 0;
						if(multiInstanceContext.get(QueryCacheConstants.THREAD_COUNTER) != null){
							counter = (Integer) multiInstanceContext.get(QueryCacheConstants.THREAD_COUNTER);
							counter++;
						}
						multiInstanceContext.put(QueryCacheConstants.THREAD_COUNTER, counter);
					}
				}
			}
			DataMap inputDataMap;
			while((inputDataMap = (inputPort.read())) != null){
				queryCacheWorker.queryCache(inputDataMap);
			}
		}catch(QueryCacheException e){
			// Only the message is carried into the StageException.
			throw new StageException(e.getMessage());
		}finally{
			try {
			if(queryCacheWorker != null){
				if(multiInstanceContext == null){
					queryCacheWorker.destroy(true);
				}else{
					synchronized (multiInstanceContext) {
						// Each exiting instance decrements the counter. With three instances, 2
						// becomes 1, 0 and then -1: the first two call destroy(false), and the one
						// reaching -1 calls destroy(true) unless DESTROY_CACHE is present.
						Integer counter = 0;
						if(multiInstanceContext.get(QueryCacheConstants.THREAD_COUNTER) != null){
							counter = (Integer) multiInstanceContext.get(QueryCacheConstants.THREAD_COUNTER);
							counter--;
							if(counter!=-1){
								queryCacheWorker.destroy(false);
							}
							multiInstanceContext.put(QueryCacheConstants.THREAD_COUNTER,counter);
						}
						if(counter==-1 && multiInstanceContext.get(QueryCacheConstants.DESTROY_CACHE) == null){
							queryCacheWorker.destroy(true);
						}
					}
				}
			}
			} catch (QueryCacheException e) {
				throw new StageException(e.getMessage());
			}
		}
	}
	
	/**
	 * A ConnectionName runtime option replaces the stored connection. Placeholder substitution
	 * runs only on a non-empty where clause.
	 */
	private void setRuntimeOptions(QueryCacheConfiguration configuration, Map options){
		if(options!=null){
			if(options.containsKey(DIStageRuntimeOptions.ConnectionName.getValue())){
				String connectionName = (String) options.get(DIStageRuntimeOptions.ConnectionName.getValue());
				configuration.setConnection(connectionName);
			}
			
			if(configuration.getWhereClause() != null && !configuration.getWhereClause().isEmpty()){
				configuration.setWhereClause(replaceRuntimeParameter(configuration.getWhereClause(), options, configuration.getStageOptions()));
			}
		}	
	}
	
	/**
	 * Each #{name} is replaced by the runtime option of that name, or else by the default of the
	 * first stage option with that key and a non-null default. If neither exists, no replacement
	 * is appended and the placeholder text stays as written. For example, "id = #{custId}" with
	 * custId=42 becomes "id = 42". quoteReplacement keeps $ and \ in values literal.
	 */
	private String replaceRuntimeParameter(String whereClause,
			Map<String, String> options, StageOption[] stageOptions) {
		Matcher matcher = QueryCacheConstants.PARAMETER_PATTERN_RUNTIME.matcher(whereClause);
		StringBuffer updatedQuery = new StringBuffer();
		while( matcher.find()){
			String parameterName = matcher.group(1);
			String parameterValue = options.get(parameterName);
			if(parameterValue!=null){
				matcher.appendReplacement(updatedQuery, Matcher.quoteReplacement(parameterValue));
			}else if(stageOptions!=null){
				for(int index = 0; index< stageOptions.length; index++){
					if(stageOptions[index].getKey().compareTo(parameterName)==0 && stageOptions[index].getDefaultValue()!=null){
						matcher.appendReplacement(updatedQuery, Matcher.quoteReplacement(stageOptions[index].getDefaultValue()));
						break;
					}
				}
			}
		}
		matcher.appendTail(updatedQuery);
		return updatedQuery.toString();
	}

}
