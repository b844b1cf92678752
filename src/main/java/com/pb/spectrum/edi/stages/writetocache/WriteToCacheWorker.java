/*
 * Turns input records into cache entries for one named cache. The constructor gets a LOAD-mode
 * runtime worker, sets its size limit and splits the configured fields into key names and value
 * names. initialize persists a cache definition only when the manager has none. writeDataToCache
 * runs once per record, and storeCache finishes. Records that share a key collect into one list of
 * values.
 */
package com.pb.spectrum.edi.stages.writetocache;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.metadata.Field;
import com.pb.spectrum.edi.components.cache.CacheEntity;
import com.pb.spectrum.edi.components.cache.CacheKey;
import com.pb.spectrum.edi.components.cache.CacheRuntimeException;
import com.pb.spectrum.edi.components.cache.CacheValue;
import com.pb.spectrum.edi.managers.config.CacheConfigManager;
import com.pb.spectrum.edi.managers.config.CacheConfigurationException;
import com.pb.spectrum.edi.managers.runtime.cache.CacheRuntimeOperation;
import com.pb.spectrum.edi.managers.runtime.cache.CacheRuntimeWorker;
import com.pb.spectrum.edi.managers.runtime.cache.CacheRuntimeWorkerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 
 * This class will write data to cache Configuration.
 *
 */

public class WriteToCacheWorker {

    private WriteToCacheConfiguration writeToCacheConfiguration;
    /**
     * Both lists are filled in the constructor, before initialize renames fields, so record
     * lookups use each field's stage name and not its cache name.
     */
    private List<String> keyFieldNames;
    private List<String> valueFieldNames;
    private final CacheRuntimeWorker cacheRuntimeWorker;

    public CacheRuntimeWorker getCacheRuntimeWorker() {
        return cacheRuntimeWorker;
    }

    /**
     * This will fetch the key and value fields.
     */
    private void fetchKeyValues() {

        keyFieldNames = new ArrayList<>();
        valueFieldNames = new ArrayList<>();

        // Every entry is cast to CacheField. A key field goes to the keys even when it is not
        // included, and a non-key field is kept only if it is included. Example: A(key),
        // B(include), C(neither) give keys [A] and values [B].
        for (Field fieldElement : writeToCacheConfiguration.getFieldsList()) {
            CacheField cacheField = ((CacheField) fieldElement);
            if (cacheField.getKeyField()) {
                keyFieldNames.add(cacheField.getName());
            } else {
                if (cacheField.getIncludeField()) {
                    valueFieldNames.add(cacheField.getName());
                }
            }
        }

    }

    /**
     * This method creates Cache Entity
     * @param configuration
     * @param cacheConfigManager
     * @throws CacheConfigurationException
     * @return the created cache entity
     */
    private CacheEntity createCacheEntity(WriteToCacheConfiguration configuration, CacheConfigManager cacheConfigManager)
            throws CacheConfigurationException {

        CacheEntity cacheEntity = new CacheEntity();
        List<Field> stageFields = configuration.getFieldsList();
        List<Field> keyFields = new ArrayList<Field>();
        List<Field> valueFields = new ArrayList<Field>();
        for (Field field : stageFields) {

            CacheField cacheField = (CacheField) field;
            // Renames the Field objects in place to their cache names, which also changes the
            // configuration's own list. The name lists already hold copied strings, so they are
            // unaffected.
            field.setName(cacheField.getCacheFieldName());
            if (cacheField.getKeyField()) {
                keyFields.add(field);
            } else if (cacheField.getIncludeField()) {
                valueFields.add(field);
            }
        }
        cacheEntity.setCacheName(configuration.getCacheName());
        cacheEntity.setKeyFields(keyFields);
        cacheEntity.setValueFields(valueFields);

        // call manager to store the entity
        cacheConfigManager.persistCache(cacheEntity);
        return cacheEntity;
    }

    /**
     * @param configuration
     * @param cacheRuntimeFactory
     * @param maxCacheSize
     */
    public WriteToCacheWorker(WriteToCacheConfiguration configuration, CacheRuntimeWorkerFactory cacheRuntimeFactory,
            long maxCacheSize) {
        this.writeToCacheConfiguration = configuration;
        this.cacheRuntimeWorker = cacheRuntimeFactory.createCacheRuntimeWorker(configuration.getCacheName(),
                CacheRuntimeOperation.LOAD);
        this.cacheRuntimeWorker.setMaxCacheSize(maxCacheSize);
        this.fetchKeyValues();
    }

    /**
     * This method reads data from the DataMap and writes to cache.
     * @param inputDataMap
     * @throws CacheRuntimeException
     */
    public void writeDataToCache(DataMap inputDataMap) throws CacheRuntimeException {

        List<Object> keysList = new ArrayList<>();
        List<Object> valuesList = new ArrayList<>();

        // Both lists follow the configured field order, so positions line up with the entity's key
        // and value fields.
        keysList.addAll(keyFieldNames.stream().map(inputDataMap::get).collect(Collectors.toList()));
        valuesList.addAll(valueFieldNames.stream().map(inputDataMap::get).collect(Collectors.toList()));

        CacheKey cacheKey = new CacheKey(keysList);
        CacheValue cacheValue = new CacheValue(valuesList);

        // The key's string form identifies the entry. An existing list is extended, and a missing
        // one (null) starts fresh. Example: two records with key parts [1, X] end up as one entry
        // holding two CacheValues.
        List<CacheValue> cacheRecords = this.cacheRuntimeWorker.getCacheValues(cacheKey.toString());

        if (cacheRecords == null) {
            cacheRecords = new ArrayList<>();
        }

        cacheRecords.add(cacheValue);
        // The whole list is written back under the key after each record.
        this.cacheRuntimeWorker.putCacheData(cacheKey.toString(), cacheRecords);
    }

    /**
     * This method stores the cache
     */
    public void storeCache() {
        this.cacheRuntimeWorker.storeCache();
    }

    /**
     * @throws CacheConfigurationException
     */
    public void initialize(CacheConfigManager cacheConfigManager) throws CacheConfigurationException {
        CacheEntity cacheEntity = cacheConfigManager.getCacheConfiguration(this.writeToCacheConfiguration.getCacheName());
        // Only a missing definition triggers creation. An existing one is left unchanged even if
        // its fields differ from this configuration.
        if (cacheEntity == null) {
            this.createCacheEntity(this.writeToCacheConfiguration, cacheConfigManager);
        }
    }

}
