/*
 * Answers lookups from a named global cache. The constructor works out once which cache value
 * positions feed which stage fields. init fetches the cache's runtime worker and rejects an empty
 * cache. queryCache builds a key from the lookup definitions, fetches the matching values and
 * writes output records according to the match option. destroy removes the runtime worker by cache
 * name whatever lastCall is, so every instance's destroy removes it.
 */
package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.metadata.Field;
import com.pb.spectrum.edi.components.cache.CacheEntity;
import com.pb.spectrum.edi.components.cache.CacheKey;
import com.pb.spectrum.edi.components.cache.CacheValue;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;
import com.pb.spectrum.edi.managers.config.CacheConfigurationException;
import com.pb.spectrum.edi.managers.runtime.cache.CacheRuntimeWorker;
import com.pb.spectrum.edi.managers.runtime.cache.CacheRuntimeWorkerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class QueryGlobalCacheWorker extends AbstractQueryCacheWorker {

	private final CacheRuntimeWorkerFactory cacheRuntimeFactory;

	/**
	 * Maps a position in a cache value's list to the stage field that receives that value. Only
	 * included fields with a matching name and type are added.
	 */
	private Map<Integer, Field> lookupFields;
	private CacheRuntimeWorker cacheRuntimeWorker;

	public QueryGlobalCacheWorker(QueryCacheConfiguration configuration,
			CacheRuntimeWorkerFactory cacheRuntimeFactory,
			CacheConfigManager cacheConfigManager, StageContext stageContext)
			throws QueryCacheException {
		super(configuration, stageContext);
		this.cacheRuntimeFactory = cacheRuntimeFactory;
		this.lookupFields = getQueryCacheFields(configuration,
				cacheConfigManager);
	}

	/**
	 * Lets a runtime worker be supplied directly; init replaces it.
	 */
	public void setCacheRuntimeWorker(CacheRuntimeWorker cacheRuntimeWorker) {
		this.cacheRuntimeWorker = cacheRuntimeWorker;
	}

	@Override
	public void queryCache(DataMap inputDataMap) {
		
		Object key;
		List<Object> keysList = new ArrayList<>();
		// Key parts follow the order of getKeys. A constant definition contributes its input field
		// text itself, and any other reads that field from the record, possibly null. For example,
		// a constant "US" and field zip=12345 give ["US", 12345].
		for (LookupDefinition keyDefinition : getKeys()) {
			String inputKey = keyDefinition.getInputField();
			if (keyDefinition.isConstant()) {
				key = inputKey;
			} else {
				key = inputDataMap.get(inputKey);
			}
			keysList.add(key);
		}
		CacheKey cacheKey = new CacheKey(keysList);
		// Lookup uses the string form of CacheKey, so the key parts must match how the entries
		// were stored.
		List<CacheValue> cacheRecords = cacheRuntimeWorker.getCacheValues(cacheKey.toString());

		List<DataMap> dataMaps = new ArrayList<>();
		if (cacheRecords != null) {
			switch (getQueryCacheConfiguration().getMatchOption()) {
			case ALL_MATCHED_RECORDS:
				dataMaps.addAll(cacheRecords.stream()
						.map(cacheValue -> lookupValuesFromCache(cacheValue, inputDataMap))
						.collect(Collectors.toList()));
				break;
			// FIRST and LAST take element 0 or element size-1, so they need a non-empty list.
			case FIRST_MATCHED_RECORDS:
				final CacheValue firstCacheValue = cacheRecords.get(0);
				dataMaps.add(lookupValuesFromCache(firstCacheValue, inputDataMap));
				break;
			case LAST_MATCHED_RECORDS:
				final CacheValue lastCacheValue = cacheRecords.get(cacheRecords.size() - 1);
				dataMaps.add(lookupValuesFromCache(lastCacheValue, inputDataMap));
				break;
			default:
				break;
			}
		} else {
			// On a miss the default error values are merged into the input record, which is still
			// passed on as one output record.
			inputDataMap.putAll(defaultErrorDataMap);
			dataMaps.add(inputDataMap);
		}
		writeToOutputPort(dataMaps);
	}

	private Map<Integer, Field> getQueryCacheFields(QueryCacheConfiguration configuration, CacheConfigManager cacheConfigManager) throws QueryCacheException {
		Map<Integer, Field> lookupFields = new HashMap<>();
		try {
			// An unknown cache name fails here. Configuration errors and this worker's own error
			// are both wrapped into a new QueryCacheException.
			CacheEntity cacheConfig = cacheConfigManager.getCacheConfiguration(configuration.getCacheName());
			if(cacheConfig == null){
				throw new QueryCacheException(configuration.getCacheName() + " cache doesn't exists");
			}
			List<Field> cacheFields = cacheConfig.getValueFields();
			List<Field> stageFields = configuration.getQueryCacheFields();
			for (Field field : stageFields) {
				QueryCacheField queryCacheField = (QueryCacheField) field;
				if (queryCacheField.getIncludeField()) {
					// A field with no matching cache field (index -1) is skipped without error.
					int fieldIndex = getCacheFieldIndex(cacheFields, queryCacheField);
					if(fieldIndex != -1){
						updateDefaultErrorValue(queryCacheField);
						lookupFields.put(fieldIndex, field);
					}
				}
			}
			return lookupFields;
		} catch (CacheConfigurationException | QueryCacheException e) {
			throw new QueryCacheException(e);
		}
	}

	/**
	 * Returns the position of the first cache field whose name matches ignoring case and whose
	 * type is equivalent.
	 */
	private int getCacheFieldIndex(List<Field> cacheFields, QueryCacheField queryCacheField) {
		int index = 0;
		for (Field field : cacheFields) {
			if (field.getName().equalsIgnoreCase(queryCacheField.getCacheFieldName()) &&
					field.getType().checkEquivalent(queryCacheField.getType())) {
				return index;
			}
			index++;
		}
		return -1;
	}

	private DataMap lookupValuesFromCache(CacheValue cacheValue, DataMap inputDataMap) {
		List<Object> valuesList = cacheValue.getValues();
		// A clone is made per match so each output record is separate and the input map is left as
		// it was. For example, values [A, B, C] with lookupFields {2: City} give a copy with
		// City=C.
		DataMap finalDataMap = (DataMap) inputDataMap.clone();
		for (Integer position : lookupFields.keySet()) {
			finalDataMap.put(lookupFields.get(position).getName(), valuesList.get(position));
		}
		return finalDataMap;
	}

	@Override
	public void init() throws QueryCacheException {
		// The runtime worker must be fetched before isEmpty, which delegates to it.
		cacheRuntimeWorker = cacheRuntimeFactory.getQueryCacheRuntimeWorker(getQueryCacheConfiguration().getCacheName());
		if (isEmpty()) {
			throw new QueryCacheException(getQueryCacheConfiguration().getCacheName() + " Cache is empty");
		}
	}

	@Override
	public void destroy(boolean lastCall) {
		cacheRuntimeFactory.removeQueryCacheRuntimeWorker(getQueryCacheConfiguration().getCacheName());
	}
	
	public boolean isEmpty() {
		return cacheRuntimeWorker.isEmpty();
	}
}
