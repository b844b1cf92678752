/*
 * Persistent, XML-bindable bean holding one database connection's type, name and a CDC flag;
 * connectionName carries @Id, so the connection name identifies each stored entry.
 */
package com.pb.spectrum.edi.components.cdc.entity;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

@NodeEntity(name = "CDCConnectionInfo")
@XmlType(name = "CDCConnectionInfo")
public class CDCConnectionInfo implements Serializable {

	@Property
	private String databaseType;
	@Id
	@Property
	private String connectionName;
	/**
	 * Defaults to false until setCdcActive is called, so a newly built instance reads as inactive.
	 */
	@Property
	private boolean cdcActive;

	public String getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(String databaseType) {
		this.databaseType = databaseType;
	}
	
	public boolean isCdcActive() {
		return cdcActive;
	}

	public void setCdcActive(boolean cdcActive) {
		this.cdcActive = cdcActive;
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

}
