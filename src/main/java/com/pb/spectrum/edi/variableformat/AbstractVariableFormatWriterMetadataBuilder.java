package com.pb.spectrum.edi.variableformat;

import com.pb.spectrum.edi.variableformat.metadata.ComplexFieldType;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatComplexFieldMetaData;
import com.pb.spectrum.edi.variableformat.metadata.VariableFormatDataSourceMetaData;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.FieldType;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.FieldTypeFactory;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.HierarchicalField;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.ListFieldType;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.SchemaFieldType;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.SimpleFieldType;
import com.pb.spectrum.iosdk.datasource.stream.StreamConfigurationException;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.TagField;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class build the metadata for the {@link VariableFormatDataSourceMetaData}
 */
public abstract class AbstractVariableFormatWriterMetadataBuilder {

    /**
     * Entries are keyed by slash path. Root fields go under "/", schema A's children under "/A/",
     * and a nested schema B under "/A/B/".
     */
    private Map<String, VariableFormatDataSourceMetaData> dataSourceMetadataMap = new HashMap<>();
    private static final String PATH_SEPERATOR = "/";
    protected VariableFormatSchema configuration;

    /**
     * Simple constructor.
     *
     * @param configuration the configuration of the schema from which the metadata are build.
     */
    public AbstractVariableFormatWriterMetadataBuilder(VariableFormatSchema configuration) {
        this.configuration = configuration;
    }

    /**
     * @param dataSourceMetadataMap
     */
    public void setDataSourceMetadataMap(Map<String, VariableFormatDataSourceMetaData> dataSourceMetadataMap) {
        // populate writes into whichever map is set here, so a map passed in receives all later
        // entries.
        this.dataSourceMetadataMap = dataSourceMetadataMap;
    }

    /**
     * Build the metadata for this schema.
     *
     * @return The map containing all the metadata collected.
     * @throws StreamConfigurationException
     */
    public Map<String, VariableFormatDataSourceMetaData> buildMetaData() throws StreamConfigurationException {
        List<Field> fieldList = configuration.getFields();
        // The root uses path "/" and the root tag as its output name.
        String path = PATH_SEPERATOR;
        String tagName = configuration.getRootTag();
        populate(fieldList, path, tagName);
        return dataSourceMetadataMap;
    }

    /**
     * This methods that creates a new {@link VariableFormatDataSourceMetaData}.
     * This creation is delegated to derived classes which are specialized for CSV or LS file format.
     * Simply create an empty {@link VariableFormatDataSourceMetaData} with VariableFormatCSVDataSourceMetaData or
     * VariableFormatLSDataSourceMetaData
     *
     * @return The new created {@link VariableFormatDataSourceMetaData}.
     */
    public abstract VariableFormatDataSourceMetaData createMetaDataItem();

    /**
     * This methods add the metadata to the map and then call recursively itself to build the metadata of
     * children fields.
     *
     * @param fieldList The list of children fields
     * @param path   The parent tag
     * @param tagName         The tag associated with this curent field
     */
    protected VariableFormatDataSourceMetaData populate(List<? extends Field> fieldList, String path, String tagName)
            throws StreamConfigurationException {
        VariableFormatDataSourceMetaData dataSourceMetaData = createMetaDataItem();
        List<Field> simpleFieldList = dataSourceMetaData.getSimpleFieldList();
        List<VariableFormatComplexFieldMetaData> complexTypeList = dataSourceMetaData.getComplexFieldList();
        dataSourceMetaData.setOutputName(tagName);

        for (Field field : fieldList) {
            String fieldName = field.getName();
            // Every field must be a HierarchicalField. Complex fields must also be TagField for
            // their output name.
            HierarchicalField tempField = (HierarchicalField) field;
            FieldType fieldType = tempField.getFieldType();

            if (fieldType instanceof SchemaFieldType) {
                complexTypeList.add(new VariableFormatComplexFieldMetaData(fieldName, ComplexFieldType.SCHEMA_TYPE));
                populate(((SchemaFieldType) fieldType).getHierarchicalFields(), path + fieldName + PATH_SEPERATOR,
                        ((TagField) field).getOutputName());
            } else if (fieldType instanceof ListFieldType) {
                complexTypeList.add(new VariableFormatComplexFieldMetaData(fieldName, ComplexFieldType.LIST_TYPE));
                // The list becomes one synthetic field with the list's name and output name. Its
                // element type is passed through FieldTypeFactory.copy.
                TagField tempTagField = new TagField(fieldName, ((TagField) field).getOutputName(), null);
                tempTagField.setFieldType(FieldTypeFactory.copy(((ListFieldType) fieldType).getFieldType()));
                List<Field> tempFieldList = new ArrayList<>();
                tempFieldList.add(tempTagField);
                // For list A this recurses at "/A/". A schema element is then stored under
                // "/A/A/", because the synthetic field reuses the name A.
                populate(tempFieldList, path + fieldName + PATH_SEPERATOR, ((TagField) field).getOutputName());
            } else if (fieldType instanceof SimpleFieldType)
                simpleFieldList.add(tempField);
        }
        // This is put after the children. Two siblings with the same name give the same path, and
        // the later one wins.
        dataSourceMetadataMap.put(path, dataSourceMetaData);
        return dataSourceMetaData;
    }

    /**
     * @return map of tag data sources
     */
    public Map<String, VariableFormatDataSourceMetaData> getTagDataSourceMetadataMap() {
        return dataSourceMetadataMap;
    }
}
