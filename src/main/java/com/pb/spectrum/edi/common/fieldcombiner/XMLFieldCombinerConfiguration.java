/*
 * Holds the JAXB-bound settings used to combine fields into one XML-formatted output column: the
 * fields, the output column name, the repeating element and the namespace details. Every member is
 * a plain getter or setter with no checks, so any validation is left to the code that reads this
 * object.
 */
package com.pb.spectrum.edi.common.fieldcombiner;

import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.xml.XMLField;
import com.pb.spectrum.iosdk.datasource.stream.xml.XMLNamespaceDetails;

import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement()
@XmlType(name = "xmlFieldCombinerConfiguration")
public class XMLFieldCombinerConfiguration extends FieldCombinerConfiguration {

	/**
	 * Each entry is unmarshalled as an XMLField because of the XmlElementRef on getFields.
	 */
	private List<Field> fields;
	private String outputColumnName;
	private String repeatingElement;
	/**
	 * The array is stored and returned by reference, so a caller that changes the returned array
	 * also changes this configuration.
	 */
	private XMLNamespaceDetails[] xmlNamespaceDetails;

	/**
	 * Setting XmlElementRef will insure that the "fields" method will return an
	 * instance of XMLField, which we require. Without adding this
	 * XmlElementRef, the method will return a generic Field object
	 */
	@XmlElementWrapper()
	@XmlElementRefs(value = {@XmlElementRef(type = XMLField.class)})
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

	public String getRepeatingElement() {
		return repeatingElement;
	}

	public void setRepeatingElement(String repeatingElement) {
		this.repeatingElement = repeatingElement;
	}

	public XMLNamespaceDetails[] getXmlNamespaceDetails() {
		return this.xmlNamespaceDetails;
	}

	public void setXmlNamespaceDetails(XMLNamespaceDetails[] namespaceDetails) {
		this.xmlNamespaceDetails = namespaceDetails;
	}
}
