/*
 * Exposes Oracle change data capture through the CDCAdapter contract by passing most calls
 * straight to an injected ORACLECDCDao, while the four activation and deactivation methods do
 * nothing. The one method with logic of its own, prepareCDCQuery, works out the SCN window to
 * read. The start comes from the previous fetch's end SCN plus one or, on a first fetch, from a
 * user timestamp or the current SCN. The end comes from what LogMiner reports as the highest
 * committed change.
 */
package com.pb.spectrum.edi.components.cdc.dao.oracle;

import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.dao.CDCAdapter;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCFetchHistory;
import com.pb.spectrum.edi.components.cdc.entity.CDCResourceOption;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.components.cdc.query.CDCQuery;
import com.pb.spectrum.edi.components.cdc.query.MSSQLCDCQuery;
import com.pb.spectrum.edi.components.cdc.query.ORACLECDCQueryMetadata;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

public class ORACLECDCAdapter implements CDCAdapter
{
	/**
	 * Must be set through setSqlDao before any delegating method or prepareCDCQuery is called.
	 */
	private ORACLECDCDao sqlDao;
	
	public void setSqlDao(ORACLECDCDao sqlDao)
	{
		this.sqlDao = sqlDao;
	}
	
	
	public void activateCDCForDb(CDCConnectionInfo databaseInfo) throws CDCConfigurationException
	{
	}

	public void activateCDCForTable(CDCTableInfo tableInfo)throws CDCConfigurationException
	{
	}

	public void deActivateCDCForDb(CDCConnectionInfo databaseInfo)
			throws CDCConfigurationException
	{
	}

	public void deActivateCDCForTable(CDCTableInfo tableInfo)
			throws CDCConfigurationException
	{
	}

	public Connection loadChangedData(CDCQuery cdcQuery)
			throws CDCConfigurationException
	{
		return this.sqlDao.loadChangedData(cdcQuery);
	}

	public Set<String> getDatabases(String connection)
			throws CDCConfigurationException
	{
		return this.sqlDao.getDatabases(connection);
	}

	public CDCQuery prepareCDCQuery(CDCConnectionInfo databaseInfo, CDCTableInfo tableInfo,
									CDCFetchHistory fetchHistory, int maxRecords, CDCResourceOption cdcResourceOption) throws CDCConfigurationException
	{
		// An MSSQLCDCQuery is built even for Oracle because ORACLECDCDaoImpl.loadChangedData opens
		// a connection only for MSSQLCDCQuery instances.
		MSSQLCDCQuery query = new MSSQLCDCQuery();
		ORACLECDCQueryMetadata queryMetadata = new ORACLECDCQueryMetadata();
		// Stays 0 when a fetch history exists, and that 0 later selects the previous end SCN as
		// the fallback end.
		long minScn = 0;
		ORACLECDCQueryMetadata oldQueryMetadata = null;
		if (fetchHistory == null)
		{
			minScn = this.sqlDao.getMinLSN(tableInfo);
			if(cdcResourceOption != null && cdcResourceOption.getOption()!=null)
			{
				// The option text is parsed by the DAO as "MM/dd/yyyy hh:mm:ss aa" and mapped to
				// an SCN with timestamp_to_scn.
				queryMetadata.setStartScn(this.sqlDao.getStartScn(tableInfo.getConnection(), cdcResourceOption.getOption()));
			}
			else
			{
				queryMetadata.setStartScn(minScn);
			}
		} else
		{
			oldQueryMetadata = (ORACLECDCQueryMetadata)fetchHistory.getCdcQueryMetadata();
			// Adding one keeps the last SCN of the previous window from being read twice, e.g. a
			// previous end of 1000 gives a start of 1001.
			queryMetadata.setStartScn(oldQueryMetadata.getEndScn() + 1);
		}	

		// The current SCN bounds the LogMiner range, so both ends of queryMetadata must be set
		// before the next call reads them.
		queryMetadata.setEndScn(this.sqlDao.getMaxLSN(tableInfo));
		
		long maxScnFromLogmnr = this.sqlDao.getMaxLSNForLogmnr(tableInfo, queryMetadata);
		
		// Fall back to the current SCN, or to the previous end SCN, when LogMiner found no changes
		if (maxScnFromLogmnr != 0 ) {
			// Example: start 1001, current SCN 1500, and a last committed change at 1400 give the
			// window 1001 to 1400.
			queryMetadata.setEndScn(maxScnFromLogmnr);
		} else {
           if (minScn != 0 ) {
				queryMetadata.setEndScn(minScn);
			} else {
				// With no new changes the end falls back to the previous end, e.g. 1000, so the
				// next fetch starts again at 1001.
				queryMetadata.setEndScn(oldQueryMetadata.getEndScn());
			}	
		}
		
		query.setQueryMetadata(queryMetadata);
		query.setDatabaseInfo(databaseInfo);
		query.setTableInfo(tableInfo);
		query.setMaxRecords(maxRecords);

		return query;
	}

	public boolean isTableCDCEnabled(String connection, String tableName)
			throws CDCConfigurationException
	{
		return this.sqlDao.isTableCDCEnabled(connection, tableName);
	}

	public List<String> getCDCEnabledColumns(CDCTableInfo tableInfo)
			throws CDCConfigurationException
	{
		return this.sqlDao.getCDCEnabledColumns(tableInfo);
	}
}
