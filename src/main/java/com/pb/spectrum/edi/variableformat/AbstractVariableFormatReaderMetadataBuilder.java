package com.pb.spectrum.edi.variableformat;

import com.pb.spectrum.edi.variableformat.metadata.ComplexFieldType;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatComplexFieldMetaData;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatDataSourceMetaData;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.FieldType;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.ListFieldType;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.SchemaFieldType;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.SimpleFieldType;
import com.pb.spectrum.iosdk.datasource.stream.StreamConfigurationException;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.TagFWField;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.TagField;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * This class build the metadata for the {@link VariableFormatDataSourceMetaData}
 */
public abstract class AbstractVariableFormatReaderMetadataBuilder {

    /**
     * Entries are keyed by the trimmed tag. A later put under the same key replaces the earlier
     * one.
     */
    private Map<String, VariableFormatDataSourceMetaData> dataSourceMetadataMap = new HashMap<>();
    protected VariableFormatSchema configuration;
    /**
     * This must be set before buildMetaData when fields are TagFWField. When true, every list
     * field must be a TagFWField or the cast fails.
     */
    private boolean isFWField = false;

    /**
     * Simple constructor.
     * @param configuration the configuration of the schema from which the metadata are build.
     */
    public AbstractVariableFormatReaderMetadataBuilder(VariableFormatSchema configuration) {
        this.configuration = configuration;
    }

    /**
     * Build the metadata for this schema.
     *
     * @return The map containing all the metadata collected.
     * @throws StreamConfigurationException
     */
    public Map<String, VariableFormatDataSourceMetaData> buildMetaData() throws StreamConfigurationException {
        List<Field> fieldList = configuration.getFields();
        // The root is called with an empty parent key, so it is registered under the root tag
        // unless that tag is itself empty.
        String parentTag = "";
        String tagName = configuration.getRootTag();
        populate(fieldList, parentTag, tagName, tagName, ComplexFieldType.SCHEMA_TYPE);

        return dataSourceMetadataMap;
    }

    /**
     * This methods that creates a new {@link VariableFormatDataSourceMetaData}.
     * This creation is delegated to derived classes which are specialized for CSV or LS file format.
     * Simply create an empty {@link VariableFormatDataSourceMetaData} with VariableFormatCSVDataSourceMetaData or
     * VariableFormatLSDataSourceMetaData
     * @return The new created {@link VariableFormatDataSourceMetaData}.
     */
    public abstract VariableFormatDataSourceMetaData createMetaDataItem();

    /**
     *
     * @param fieldList
     * @param parentKey
     * @param tagName
     * @param outputName
     * @param complexFieldType
     * @return generated variableformat metadata
     * @throws StreamConfigurationException
     */
    protected VariableFormatDataSourceMetaData populate(List<? extends Field> fieldList, String parentKey, String tagName, String outputName,
            ComplexFieldType complexFieldType) throws StreamConfigurationException {
        // Each call builds one item. Nested items are put into the map during the loop, before
        // this item is put after it.
        VariableFormatDataSourceMetaData dataSourceMetaData = createMetaDataItem();
        List<Field> simpleFieldList = dataSourceMetaData.getSimpleFieldList();
        List<VariableFormatComplexFieldMetaData> complexTypeList = dataSourceMetaData.getComplexFieldList();
        dataSourceMetaData.setOutputName(outputName);
        String currentKey = tagName;

        for (Field field : fieldList) {
            // Every field must be a TagField.
            TagField tempField = (TagField) field;
            FieldType fieldType = tempField.getFieldType();

            String fieldName = tempField.getName();
            String fieldOutputName = tempField.getOutputName();
            if (fieldType instanceof SchemaFieldType) {
                ComplexFieldType currentComplexFieldType = ComplexFieldType.SCHEMA_TYPE;
                // A schema directly inside a list is keyed under the list's parent. This makes
                // currentKey equal parentKey, so the list wrapper item is left out of the map.
                if (complexFieldType.equals(ComplexFieldType.LIST_TYPE)) {
                    currentKey = parentKey;
                    currentComplexFieldType = ComplexFieldType.LIST_OF_SCHEMA_TYPE;
                    // A schema inside a list takes the list's output name, not its own.
                    fieldOutputName = outputName;
                }
                complexTypeList.add(new VariableFormatComplexFieldMetaData(fieldName, currentComplexFieldType));
                populate(((SchemaFieldType) fieldType).getHierarchicalFields(), currentKey, fieldName, fieldOutputName, currentComplexFieldType);
            } else if (fieldType instanceof ListFieldType) {
                complexTypeList.add(new VariableFormatComplexFieldMetaData(fieldName, ComplexFieldType.LIST_TYPE));
                // The list becomes one synthetic field that carries the element type, and the
                // recursive call handles that field.
                TagField tempTagField = createTempTagField(tempField, fieldName);
                tempTagField.setFieldType(((ListFieldType) fieldType).getFieldType());
                // A schema element is renamed to the list type's name, and the schema's fields are
                // registered under that name.
                if (((ListFieldType) fieldType).getFieldType() instanceof SchemaFieldType) {
                    tempTagField.setName(fieldType.getName());
                }
                List<Field> tempFieldList = new ArrayList<>();
                tempFieldList.add(tempTagField);
                populate(tempFieldList, currentKey, fieldName, fieldOutputName,
                        ComplexFieldType.LIST_TYPE);
            } else if (fieldType instanceof SimpleFieldType) {
                // Fields of any other type are skipped.
                simpleFieldList.add(tempField);
            }
        }
        // Only schemas wrapped in a list reach this with currentKey equal to parentKey. They are
        // returned but not mapped.
        if (!currentKey.equals(parentKey)) {
            dataSourceMetadataMap.put(currentKey.trim(), dataSourceMetaData);
        }
        return dataSourceMetaData;
    }


    /**
     * Create a copy of tempField as FW or CSV TagField.
     * @param tempField temp FW or CSV TagField.
     * @param fieldName tempField name.
     * @return a copy of tempField as FW or CSV TagField.
     */
    public TagField createTempTagField(final TagField tempField, final String fieldName) {
        TagField tempTagField;
        if (isFWField()) {
            int startPosition = ((TagFWField) tempField).getStartPosition();
            int length = ((TagFWField) tempField).getLength();
            tempTagField = new TagFWField(fieldName, fieldName, null, startPosition, length);
        } else {
            tempTagField = new TagField(fieldName, fieldName, null);
        }
        return tempTagField;
    }

    /**
     * Return true if the current field is a FW field.
     * @return true if the current field is a FW field, false otherwise.
     */
    public boolean isFWField() {
        return isFWField;
    }

    /**
     * Set the flag indicating if the current field is a FW field.
     * @param isFWField true if the current field is a FW field, false otherwise.
     */
    public void setFWField(boolean isFWField) {
        this.isFWField = isFWField;
    }
}
