/*
 * Declares the Oracle calls that ORACLECDCAdapter relies on to list databases, read SCN bounds,
 * run LogMiner, list columns and open connections for reading changes. The annotation exposes it
 * to synchronous, point-to-point remote calls as the bean oracleCDCDao on runtime nodes.
 */
package com.pb.spectrum.edi.components.cdc.dao.oracle;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.components.cdc.query.CDCQuery;
import com.pb.spectrum.edi.components.cdc.query.CDCQueryMetadata;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

/**
 * Interface used to encapsulate all access to the Oracle database for
 * Change Data Capture.
 */
@RemoteManager(beanName="oracleCDCDao", nodeType= NodeFilter.Runtime, destinationType= MessageType.PointToPoint, async=false)
public interface ORACLECDCDao {

	public abstract Set<String> getDatabases(String connection) throws CDCConfigurationException;

	/**
	 * In ORACLECDCDaoImpl this and getMinLSN run the same query and return the current SCN, which
	 * only grows between calls.
	 */
	public abstract long getMaxLSN(CDCTableInfo tableInfo) throws CDCConfigurationException;

	public abstract long getMinLSN(CDCTableInfo tableInfo) throws CDCConfigurationException;
	
    /**
     * Returns the highest committed insert, update or delete SCN within the metadata's start and
     * end SCNs, or 0 when there is none, which the adapter reads as no changes.
     */
    public abstract long getMaxLSNForLogmnr(CDCTableInfo tableInfo,CDCQueryMetadata cdcQueryMetadata) throws CDCConfigurationException;
    
	public abstract boolean isTableCDCEnabled(String connectionName, String tableName) throws CDCConfigurationException;

	public abstract List<String> getCDCEnabledColumns(CDCTableInfo tableInfo) throws CDCConfigurationException;
	
	/**
	 * The returned Connection is left open, so closing it is up to the caller.
	 */
	public abstract Connection loadChangedData(CDCQuery cdcQuery) throws CDCConfigurationException;
	
	
	public abstract void activateCDCForDb(CDCConnectionInfo databaseInfo) throws CDCConfigurationException ;
	
	
	public abstract void activateCDCForTable(CDCTableInfo tableInfo,CDCQueryMetadata cdcQueryMetadata) throws CDCConfigurationException ;
	
	/**
	 * In ORACLECDCDaoImpl, ts must match "MM/dd/yyyy hh:mm:ss aa" in the US locale.
	 */
	public abstract long getStartScn(String connectionName,String ts) throws CDCConfigurationException ;
	
	public abstract long getStartScnFromArchivedLog(String connectionName) throws CDCConfigurationException ;
	
}
