package com.pb.spectrum.edi.common.jdbc;

import javax.xml.bind.annotation.XmlType;

/**
 * A reference to a table or view: its name and its type (0 table, 1 view).
 */
@XmlType(name = "DataSourceEntityRef")
public class DataSourceEntityRef {
	private String name;
	private int type;

	public DataSourceEntityRef() {
	}

	public DataSourceEntityRef(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
