package com.pb.spectrum.edi.variableformat.impl;

import com.g1.dcg.stage.DataMap;
import com.pb.spectrum.edi.variableformat.metadata.ComplexFieldType;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatDataSourceReaderMetadata;
import com.pb.spectrum.iosdk.datasource.RecordParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper around a DataMap object provided by the Data Move framework.
 * Supports nesting of related DataMap objects using an internal hierarchy
 * @see DataMapFactory
 * @see DataMap
 */
public class DataMapItem {
    protected DataMap dataMapItem;
    protected VariableFormatDataSourceReaderMetadata metadata;

    /**
     * Wraps a new DataMap object around the DataMapItem
     * @param dataMapItem the DataMap object (Provided by Data Move)
     * @param metadata - the configuration metadata for the tag being parsed
     */
    public DataMapItem(DataMap dataMapItem, VariableFormatDataSourceReaderMetadata metadata) {
        this.dataMapItem = dataMapItem;
        this.metadata = metadata;
    }

    /**
     * Adds the input information to the DataMap associated with this item. The output name
     * is the name provided in the configuration and the fieldType determines whether this entry
     * must be mapped to an array or not
     *
     * @param outputName  The output name provided in the configuration
     * @param item        The item to be added to the internal DataMap
     * @param fieldType   The field type (ComplexFieldType) of this item
     * @return whether the item was successfully added or not
     * @throws RecordParseException if a non-list field is already present
     */
    public boolean addItem(String outputName, Object item, ComplexFieldType fieldType) throws RecordParseException {
        // List-typed fields build up across calls. Each call appends to the list stored under
        // outputName and creates that list on first use, so the same tag may repeat under one
        // parent.
        if (fieldType.equals(ComplexFieldType.LIST_TYPE) || fieldType.equals(ComplexFieldType.LIST_OF_SCHEMA_TYPE)) {
            List itemList = (List) dataMapItem.get(outputName);
            if (itemList == null) {
                itemList = new ArrayList();
            }
            itemList.add(item);
            // The put is needed on the first call, when the list is new. On later calls it
            // re-stores the same list.
            dataMapItem.put(outputName, itemList);
        } else {
            // A non-list field may be set only once per parent. A second line with the same tag
            // under the same parent aborts the whole record.
            if (dataMapItem.get(outputName) != null) {
                throw new RecordParseException("Duplicate record tag:" + outputName + "found in file for a non-list type field", item.toString());
            }
            dataMapItem.put(outputName, item);
        }
        return true;
    }
}
