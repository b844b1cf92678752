package com.pb.spectrum.edi.stages.querycache;

import java.util.List;

/**
 * Class for Cache Record that contains list of records from caching table
 *
 */
public class CacheRecord {
    /**
     * Object List for cache records.
     */
    private List<Object> columnsList;

    /**
     * Get Object List for cache records 
     * @return list of objects
     */
    public List<Object> getColumnsList() {
        return columnsList;
    }

    /**
     * Set Cache Records
     * @param value list of objects
     */
    public void setColumnsList(List<Object> value) {
        // The list is held by reference. Its order and length must match the field metadata passed
        // to InMemoryDatabaseCache.populateTable, and a null entry is stored as NULL.
        this.columnsList = value;
    }
}
