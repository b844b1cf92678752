/*
 * Holds the settings of a transpose step as a JAXB-bound configuration that extends
 * DIConfiguration: three column names kept as strings and a list of fields. Each accessor only
 * reads or replaces its field, with no checks and no copying of the list.
 */
package com.pb.spectrum.edi.common.transpose;

import com.pb.spectrum.edi.common.DIConfiguration;
import com.pb.spectrum.iosdk.datasource.Field;

import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "TransposeConfiguration")
public class TransposeConfiguration extends DIConfiguration{

	private String columnHeader = null;
	private String columnValue = null;
	private String columnType = null;

	/**
	 * Marshalled as a wrapper element holding one field element per entry. It stays null until
	 * set, so readers must handle a missing list.
	 */
	@XmlElementWrapper
	@XmlElementRef(name="field")
	private List<Field> transposeFieldList = null;

	public String getColumnHeader() {
		return columnHeader;
	}

	public void setColumnHeader(String columnHeader) {
		this.columnHeader = columnHeader;
	}

	public String getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}
	
	public List<Field> getTransposeFieldList() {
		return transposeFieldList;
	}

	public void setTransposeFieldList(List<Field> transposeFieldList) {
		this.transposeFieldList = transposeFieldList;
	}
}
