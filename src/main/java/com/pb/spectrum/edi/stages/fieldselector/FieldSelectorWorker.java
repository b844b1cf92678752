/*
 * Removes unwanted fields from hierarchical records. The constructor walks the configured field
 * tree once and builds slash-separated paths rooted at "Root" into two lists: every configured
 * path, and the paths of fields marked not required. updateDataMap then walks a record with the
 * same path scheme. It drops keys whose path is in the removal list, or whose path is absent from
 * the configured list unless new fields are included by default.
 */
package com.pb.spectrum.edi.stages.fieldselector;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.metadata.Field;
import com.g1.dcg.stage.metadata.ListFieldType;
import com.g1.dcg.stage.metadata.SchemaFieldType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Worker class to filter the events.
 * 
 */
public class FieldSelectorWorker
{
    private List<String> fieldsToBeRemovedXPaths;
    private List<String> allFieldsXPath;
    private static String root = "Root";
    private boolean includeNewFields;
    
    public FieldSelectorWorker(FieldSelectorConfiguration config)
    {
        fieldsToBeRemovedXPaths = new ArrayList<String>();
        allFieldsXPath = new ArrayList<String>();
        includeNewFields = config.getIncludeNewFieldsByDefault();
        List<Field> fieldsList = config.getFields();
        traverseFields(fieldsList.toArray(), root);
    }
    
    public void updateDataMap(DataMap inputDataMap)
    {
        removeNotRequiredFields(inputDataMap, root);
    }

    
    /**
     * Children are visited only under required fields whose type is a schema or a list of schemas,
     * so the descendants of a not-required field never get paths of their own. That field is
     * removed as a whole, which covers them. Example: Order (a required schema) containing Id
     * (required) and Note (not required) yields Root/Order, Root/Order/Id and Root/Order/Note,
     * with only Root/Order/Note marked for removal.
     */
    private void traverseFields(Object[] fieldsList, String parentXPath) 
    {
        for (Object object : fieldsList) {
            Field hierarchicalField = (Field)object;
            String fieldName = hierarchicalField.getName();
            
            String fieldXPath = parentXPath + "/" + fieldName;
            allFieldsXPath.add(fieldXPath);
            
            if (!hierarchicalField.getRequired())
            {
                fieldsToBeRemovedXPaths.add(fieldXPath);
            }
            else if (hierarchicalField.getType() instanceof ListFieldType)
            {
                ListFieldType fieldType = (ListFieldType)hierarchicalField.getType();
                if (fieldType.getFieldType() instanceof SchemaFieldType){
                    SchemaFieldType schemaField = (SchemaFieldType) fieldType.getFieldType();
                    traverseFields(schemaField.getFields().toArray(), fieldXPath);
                }
            }
            else if (hierarchicalField.getType() instanceof SchemaFieldType)
            {
                SchemaFieldType schemaField = (SchemaFieldType) hierarchicalField.getType();
                traverseFields(schemaField.getFields().toArray(), fieldXPath);
            }
        }
    }
    
    /**
     * Check path to see if this field should be removed
     * A field should be removed if it's xPath is in the fieldsToBeRemovedXPaths (because it was required = false)
     * or if the allFieldsXPath does not include the path
     * unless the default is set to includeNewFields = true.
     * @param fieldPath The path of the field to check.
     * @return True if the field should be removed.
     */
    private boolean ShouldFieldToBeRemoved(String fieldPath)
    {
        // With the example paths and includeNewFields false, Root/Order/Note is removed,
        // Root/Order/Id is kept, and an unknown Root/Extra is removed; with includeNewFields true,
        // Root/Extra is kept.
        return fieldsToBeRemovedXPaths.contains(fieldPath) ? true : (!includeNewFields) && (!allFieldsXPath.contains(fieldPath));
    }

    private void removeNotRequiredFields(DataMap inputDataMap, String parentXPath) 
    {
        Set mapKeySet = inputDataMap.keySet();
        List<String> removeFieldsInCurrentDataMap = new ArrayList<String>();
        Iterator iterator = mapKeySet.iterator();
        while (iterator.hasNext())
        {
            String key = (String)iterator.next();
            String fieldPath = parentXPath + "/" + key;
            if (ShouldFieldToBeRemoved(fieldPath))
            {
                // Keys are collected here and removed after the loop so the key set is not altered
                // while it is being iterated; a removed key's value is not descended into.
                removeFieldsInCurrentDataMap.add(key);
                continue;
            }
            Object val = inputDataMap.get(key);
            
            if (val instanceof DataMap)
            {
                removeNotRequiredFields((DataMap)val, fieldPath);
            }
            else if (val instanceof List)
            {
                // List elements share the list field's path with no index, so every element is
                // checked against the same child paths; elements that are not DataMap objects are
                // skipped.
                List<DataMap> listOfMap = (List<DataMap>) val;
                Iterator<DataMap> dataMapListIter = listOfMap.iterator();
                
                while (dataMapListIter.hasNext())
                {
                    Object o = dataMapListIter.next();
                    if (o instanceof DataMap)
                    {
                        DataMap defaultDataMap = (DataMap) o;
                        removeNotRequiredFields(defaultDataMap, fieldPath);
                    }
                }
            }
        }
        
        Iterator<String> removeFieldsIterator = removeFieldsInCurrentDataMap.iterator();
        while(removeFieldsIterator.hasNext()){
            String key = removeFieldsIterator.next();
            inputDataMap.remove(key);
        }
    }

}
