package com.pb.spectrum.edi.variableformat.metadata;

/**
 * The Class VariableFormatComplexFieldMetaData.
 *
 */
public class VariableFormatComplexFieldMetaData { 
	
	/** The field name. */
	private String fieldName;
	
	/** The complex field type. */
	private ComplexFieldType complexFieldType;
	
	/**
	 * @param fieldName
	 * @param complexFieldType
	 */
	public VariableFormatComplexFieldMetaData(String fieldName, ComplexFieldType complexFieldType) {
		// The writer reads the value under this name from the parent DataMap. It casts the value
		// to DataMap for SCHEMA_TYPE or List for LIST_TYPE, and the name also forms the path
		// segment of the child metadata.
		this.fieldName = fieldName;
		this.complexFieldType = complexFieldType;
	}

	/**
	 * Gets the field name.
	 *
	 * @return the field name
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * Sets the field name.
	 *
	 * @param fieldName the new field name
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * Gets the complex field type.
	 *
	 * @return the complex field type
	 */
	public ComplexFieldType getComplexFieldType() {
		return complexFieldType;
	}

	/**
	 * Sets the complex field type.
	 *
	 * @param complexFieldType the new complex field type
	 */
	public void setComplexFieldType(ComplexFieldType complexFieldType) {
		this.complexFieldType = complexFieldType;
	}
}
