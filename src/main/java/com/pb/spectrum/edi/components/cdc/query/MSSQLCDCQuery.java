/*
 * Mutable CDCQuery holding references to the table, metadata and record limit, plus a
 * CDCConnectionInfo that the interface does not expose.
 */
package com.pb.spectrum.edi.components.cdc.query;

import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;

public class MSSQLCDCQuery implements CDCQuery {

	private CDCConnectionInfo databaseInfo;
	private CDCTableInfo tableInfo;
	private CDCQueryMetadata queryMetadata;
	/**
	 * Starts at 0; setMaxRecords stores any int without checking it.
	 */
	private int maxRecords = 0;
	
	/**
	 * Not part of CDCQuery, so code holding only the interface type cannot reach it.
	 */
	public CDCConnectionInfo getDatabaseInfo() {
		return databaseInfo;
	}
	public void setDatabaseInfo(CDCConnectionInfo databaseInfo) {
		this.databaseInfo = databaseInfo;
	}
	public CDCTableInfo getTableInfo() {
		return tableInfo;
	}
	public void setTableInfo(CDCTableInfo tableInfo) {
		this.tableInfo = tableInfo;
	}
	
	public CDCQueryMetadata getQueryMetadata() {
		return queryMetadata;
	}
	public void setQueryMetadata(CDCQueryMetadata queryMetadata) {
		this.queryMetadata = queryMetadata;
	}
	@Override
	public void setMaxRecords(int maxRecords) {
		this.maxRecords = maxRecords;
		
	}
	@Override
	public int getMaxRecords() {
		return this.maxRecords;
	}
	

}
