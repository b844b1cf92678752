/*
 * Holds the JAXB-bound settings used to combine several fields into one CSV-formatted output
 * column, and implements CSVSchema so it can be handed to code that expects a CSV schema. The
 * delimiter and text qualifier can be set either as a Character or as a one-character string; a
 * null or empty string stores '\0', and a longer one is rejected. Several CSVSchema members keep
 * no state: the line separator reads back as null and strict column counting always reads false.
 */
package com.pb.spectrum.edi.common.fieldcombiner;

import com.pb.spectrum.edi.common.CSVField;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.CSVSchema;

import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "csvFieldCombinerConfiguration")
public class CSVFieldCombinerConfiguration extends FieldCombinerConfiguration implements
		CSVSchema {
	/**
	 * Marshalled inside a wrapper element, with each entry bound as a CSVField through the
	 * XmlElementRef on getFields.
	 */
	private List<Field> fields;
	private String outputColumnName;
	private Character textQualifier;
	private Character delimiter;
	/**
	 * Plain flag written as the "list" element; nothing in this class reads it.
	 */
	private boolean list;

	public CSVFieldCombinerConfiguration() {
	}

	@XmlElement(name = "list")
	public boolean isList() {
		return list;
	}

	public void setList(boolean list) {
		this.list = list;
	}

	@Override
	public String getSchemaType() {
		// Fixed literal, the same value that CSVFieldParserConfiguration returns.
		return "CSVSchema";
	}

	@XmlElementWrapper
	@XmlElementRefs(value = {@XmlElementRef(type = CSVField.class)})
	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public String getOutputColumnName() {
		return outputColumnName;
	}

	public void setOutputColumnName(String outputColumnName) {
		this.outputColumnName = outputColumnName;
	}

	@Override
	public String getLineSeparator() {
		// Unimplemented at this time
		return null;
	}

	@Override
	public void setLineSeparator(String s) {
		// Unimplemented at this time
	}

	@Override
	public void setDelimiter(Character delimiter) {
		this.delimiter = delimiter;

	}

	@XmlElement(name = "delimiter")
	public Character getDelimiter() {
		return delimiter;
	}

	@Override
	public void setDelimiterAsString(String delimiter) {
		// A null or empty string stores '\0' rather than null, so getDelimiter then returns '\0'.
		// For example, "," stores ',' and ",;" throws IllegalArgumentException.
		if (delimiter == null || delimiter.length() == 0) {
			this.delimiter = '\0';
		} else if (delimiter.length() == 1) {
			this.delimiter = delimiter.charAt(0);
		} else {
			throw new IllegalArgumentException(
					"Delimiter must be exactly one character");
		}
	}

	@Override
	public String getDelimiterAsString() {
		// Objects.toString gives null only when no delimiter was ever set; a stored '\0' comes
		// back as a one-character string holding NUL.
		return Objects.toString(this.delimiter, null);
	}

	@Override
	public void setTextQualifier(Character qualifier) {
		this.textQualifier = qualifier;
	}

	@XmlElement(name = "textQualifier")
	public Character getTextQualifier() {
		return textQualifier;
	}

	@Override
	public void setTextQualifierAsString(String qualifier) {
		// Follows the same rule as setDelimiterAsString: null or empty stores '\0', one character
		// is stored, and anything longer throws.
		if (qualifier == null || qualifier.length() == 0) {
			this.textQualifier = '\0';
		} else if (qualifier.length() == 1) {
			this.textQualifier = qualifier.charAt(0);
		} else {
			throw new IllegalArgumentException(
					"TextQualifier must be exactly one character");
		}
	}

	@Override
	public String getTextQualifierAsString() {
		// Returns null when no qualifier was set; otherwise it returns the stored character as a
		// string.
		return Objects.toString(this.textQualifier, null);
	}

	@Override
	public void setStrictlyEnforceColumnCount(boolean strictlyEnforceColumnCount) {
		// Unimplemented at this time
	}

	@Override
	public boolean isStrictlyEnforceColumnCount() {
		// Unimplemented at this time
		return false;
	}

	@Override
	public void setSkipFirstRow(boolean skipFirstRow) {
		// Unimplemented at this time
	}

}
