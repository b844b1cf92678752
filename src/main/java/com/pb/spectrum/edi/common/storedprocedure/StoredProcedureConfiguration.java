/*
 * Holds JAXB-mapped settings for calling a stored procedure: the inherited JDBC settings plus the
 * procedure name and two lists, one for its parameters and one for the result-set columns to read.
 * With field access, JAXB reads and writes the private fields directly and bypasses the accessors.
 */
package com.pb.spectrum.edi.common.storedprocedure;

import com.pb.spectrum.edi.common.jdbc.JdbcDIConfiguration;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class holds the stored procedure name together with its configured
 * ParameterFields and ResultSetFields
 *
 */
@XmlRootElement
@XmlType(name="StoredProcedureConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class StoredProcedureConfiguration extends JdbcDIConfiguration {

	/**
	 * Defaults to an empty string, not null, when the name is never set or unmarshalled.
	 */
	private String storedProcedure = "";

	/**
	 * Both lists start as null and stay null unless they are set or filled by JAXB, so readers
	 * must handle null as well as empty.
	 */
	@XmlElementWrapper
	@XmlElementRef(name = "parameterField")
	private List<ParameterField> parameterFieldList = null;
	
	@XmlElementWrapper
	@XmlElementRef(name = "resultsetField")
	private List<ResultSetField> resultsetFieldList = null;

	public String getStoredProcedure() {
		return storedProcedure;
	}

	public void setStoredProcedure(String storedProcedure) {
		this.storedProcedure = storedProcedure;
	}

	/**
	 * Returns the held list itself, so changes the caller makes alter this configuration.
	 */
	public List<ParameterField> getParameterFieldList() {
		return parameterFieldList;
	}

	public void setParameterFieldList(List<ParameterField> parameterFieldList) {
		this.parameterFieldList = parameterFieldList;
	}

	public List<ResultSetField> getResultsetFieldList() {
		return resultsetFieldList;
	}

	public void setResultsetFieldList(List<ResultSetField> resultsetFieldList) {
		this.resultsetFieldList = resultsetFieldList;
	}

}
