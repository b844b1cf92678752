package com.pb.spectrum.edi.components.cdc.entity;

import com.pb.spectrum.edi.components.cdc.query.CDCQuery;

import java.io.Serializable;

/**
 * The result of a change data fetch request: the query (the table and the LSN or SCN window) with which
 * the changed data is read.
 */
public class CDCQueryConnection implements Serializable {

	private CDCQuery cdcQuery;

	public CDCQuery getCdcQuery() {
		return cdcQuery;
	}

	public void setCdcQuery(CDCQuery cdcQuery) {
		this.cdcQuery = cdcQuery;
	}
}
