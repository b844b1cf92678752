package com.pb.spectrum.edi.components.cdc.entity;

import com.pb.spectrum.api.persistence.Property;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CDCColumnInfo")
public class CDCColumnInfo implements Serializable {

	@Property
	private String columnName;

	@Property
	private boolean cdcEnabled;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public boolean isCdcEnabled() {
		return cdcEnabled;
	}

	public void setCdcEnabled(boolean cdcEnabled) {
		this.cdcEnabled = cdcEnabled;
	}
}
