package com.pb.spectrum.edi.stages.querycache;

import javax.xml.bind.annotation.XmlType;

/**
 * QueryCache Lookup Definition for InputField KeyField
 *
 */
@XmlType(name = "LookupDefinition")
public class LookupDefinition {
    /**
     * Input field name to be queried.
     */
    private String inputField;
    /**
     * Cache table field to be queried.
     */
    private String keyField;
    /**
     * Input field datatype to be queried.
     */
    private String inputFieldType;
    /**
     * Cache table field datatype to be queried.
     */
    private String keyFieldType;
    /**
     * If the constant value user choses then its value TRUE.
     */
    private boolean constant;
    /**
     * Equal symbol as default.
     */
    private QueryOperator queryOperator;


    /**
     * To Initialize default query operator.
     */
    public LookupDefinition() {
        // EQUAL is the default operator. createIndices puts EQUAL keys into one compound index and
        // every other key into its own index.
        queryOperator = QueryOperator.EQUAL;
    }

    /**
     * 
     * @return input field name to be queried.
     */
    public String getInputField() {
        return inputField;
    }

    /**
     * Set input field name to be queried.
     * @param inputField value for inputField.
     */
    public void setInputField(String inputField) {
        // This is the DataMap key whose value is bound to the select parameter when no where
        // clause is given.
        this.inputField = inputField;
    }

    /**
     * 
     * @return cache table field to be queried.
     */
    public String getKeyField() {
        return keyField;
    }

    /**
     * Set cache table field to be queried.
     * @param keyField Name of the cache table field.
     */
    public void setKeyField(String keyField) {
        // This name goes into the SQL text unquoted, so it must be a valid column of the cache
        // table.
        this.keyField = keyField;
    }

    /**
     * @return input field datatype to be queried.
     */
    public String getInputFieldType() {
        return inputFieldType;
    }

    /**
     * Set input field datatype to be queried.
     * @param inputFieldType Datatype of the input field.
     */
    public void setInputFieldType(String inputFieldType) {
        this.inputFieldType = inputFieldType;
    }

    /**
     * @return cache table field datatype to be queried.
     */
    public String getKeyFieldType() {
        return keyFieldType;
    }

    /**
     * Set cache table field datatype to be queried. 
     * @param keyFieldType Datatype of the cache table field.
     */
    public void setKeyFieldType(String keyFieldType) {
        this.keyFieldType = keyFieldType;
    }

    /**
     * @return true if the input value is constant.
     */
    public boolean isConstant() {
        return constant;
    }

    /**
     * Set the input value as constant.
     * @param isConstant boolean flag for constant.
     */
    public void setConstant(boolean isConstant) {
        this.constant = isConstant;
    }

    /**
     * @return LookupDefinition query operator model object.
     */
    public QueryOperator getQueryOperator() {
        return queryOperator;
    }

    /**
     * Set query operator.
     * @param queryOperator LookupDefinition query operator model objects
     */
    public void setQueryOperator(QueryOperator queryOperator) {
        // The operator must not be null, because createIndices and setSelectPreparedStatement both
        // call methods on it.
        this.queryOperator = queryOperator;
    }
}
