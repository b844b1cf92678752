package com.pb.spectrum.edi.variableformat.metadata;

import com.pb.spectrum.iosdk.datasource.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class VariableFormatDataSourceMetaData.
 */
public class VariableFormatDataSourceMetaData {

	/**
	 * All simple fields of a record are formatted together into one line.
	 */
	private List<Field>simpleFieldList;
	/**
	 * The tag written in front of the formatted values. The writer builder replaces it with the
	 * padded or delimited form.
	 */
	private String outputName;
	/**
	 * Nested fields; each one leads to child metadata stored under its own path.
	 */
	private List<VariableFormatComplexFieldMetaData> complexFieldList;
	
	/**
	 * Instantiates a new variable format data source meta data.
	 */
	public VariableFormatDataSourceMetaData() {
		// Both lists start empty rather than null, so the writer's size checks work on a fresh
		// instance.
		simpleFieldList = new ArrayList<Field>();
		complexFieldList = new ArrayList<VariableFormatComplexFieldMetaData>();
	}

	/**
	 * Gets the simple field list.
	 *
	 * @return the simple field list
	 */
	public List<Field> getSimpleFieldList() {
		return simpleFieldList;
	}

	/**
	 * Sets the simple field list.
	 *
	 * @param simpleFieldList the new simple field list
	 */
	public void setSimpleFieldList(List<Field> simpleFieldList) {
		// The writer calls size() on this list, so it needs a list, not null.
		this.simpleFieldList = simpleFieldList;
	}

	/**
	 * Gets the output name.
	 *
	 * @return the output name
	 */
	public String getOutputName() {
		return outputName;
	}

	/**
	 * Sets the output name.
	 *
	 * @param outputName the new output name
	 */
	public void setOutputName(String outputName) {
		this.outputName = outputName;
	}

	/**
	 * Gets the complex field list.
	 *
	 * @return the complex field list
	 */
	public List<VariableFormatComplexFieldMetaData> getComplexFieldList() {
		return complexFieldList;
	}

	/**
	 * Sets the complex field list.
	 *
	 * @param complexFieldList the new complex field list
	 */
	public void setComplexFieldList(List<VariableFormatComplexFieldMetaData> complexFieldList) {
		this.complexFieldList = complexFieldList;
	}
	
}
