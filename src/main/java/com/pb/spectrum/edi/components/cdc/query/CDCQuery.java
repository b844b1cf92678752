/*
 * Contract for one fetch request against a table: the table, per-database query metadata and a
 * record limit.
 */
package com.pb.spectrum.edi.components.cdc.query;

import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;

import java.io.Serializable;

@NodeEntity
public interface CDCQuery extends Serializable {
	public CDCQueryMetadata getQueryMetadata();
	public void setQueryMetadata(CDCQueryMetadata queryMetadata);
	
	/**
	 * The interface gives no meaning to zero or negative values.
	 */
	public void setMaxRecords(int maxRecords);
	public int getMaxRecords();
	
	public CDCTableInfo getTableInfo();
	public void setTableInfo(CDCTableInfo tableInfo);
	
}
