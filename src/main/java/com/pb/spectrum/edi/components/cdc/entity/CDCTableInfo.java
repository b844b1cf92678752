/*
 * Persistent, XML-bindable description of one table: schema and table name, capture instance,
 * connection name, a CDC flag and an embedded list of column entries. The connection is held as a
 * plain string, not as a CDCConnectionInfo object.
 */
package com.pb.spectrum.edi.components.cdc.entity;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.api.persistence.Relationship;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

@NodeEntity(name = "CDCTableInfo")
@XmlType(name = "CDCTableInfo")
public class CDCTableInfo implements Serializable {
	/**
	 * Marked autoGenerate, yet unlike CDCFetchHistory a setter also exists, so callers can assign
	 * it.
	 */
	@Id(autoGenerate=true)
	@Property
	private String tableId;
	
	@Property
	private String schemaName;
	
	@Property
	private String tableName;
	/**
	 * The blank line below does not detach the annotation; it still applies to captureInstance.
	 */
	@Property
	
	private String captureInstance;
	
	@Property
	private String connection;
	
	@Property
	private boolean cdcActive;

	/**
	 * Declared with the EMBEDDED lifecycle under relationship type CDCColumns.
	 */
	@Relationship(type = "CDCColumns", lifecycle = Relationship.Lifecycle.EMBEDDED)
	private List<CDCColumnInfo> columns;

	/**
	 * Returns the held list itself, not a copy, and null until setColumns is called; changes made
	 * through it alter this entity.
	 */
	public List<CDCColumnInfo> getColumns() {
		return columns;
	}

	public void setColumns(List<CDCColumnInfo> columns) {
		this.columns = columns;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public boolean isCdcActive() {
		return cdcActive;
	}

	public void setCdcActive(boolean cdcActive) {
		this.cdcActive = cdcActive;
	}

	public String getConnection() {
		return connection;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public String getCaptureInstance() {
		return captureInstance;
	}

	public void setCaptureInstance(String captureInstance) {
		this.captureInstance = captureInstance;
	}

}
