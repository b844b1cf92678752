package com.pb.spectrum.edi.common.storedprocedure;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A parameter of a stored procedure: its name, the stage field it gives, its direction (IN, OUT, INOUT,
 * RETURN, RESULTSET or UNKNOWN), its stage type and the value bound to it.
 */
@XmlRootElement(name = "parameterField")
@XmlAccessorType(XmlAccessType.FIELD)
public class ParameterField {

	private String name;
	private String stageFieldName;
	private String direction;
	private String type;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStageFieldName() {
		return stageFieldName;
	}

	public void setStageFieldName(String stageFieldName) {
		this.stageFieldName = stageFieldName;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
