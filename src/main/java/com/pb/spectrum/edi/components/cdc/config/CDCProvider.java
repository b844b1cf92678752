package com.pb.spectrum.edi.components.cdc.config;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.edi.components.cdc.entity.CDCQueryConnection;
import com.pb.spectrum.edi.components.cdc.query.CDCQuery;

/**
* <p>
* CDCProvider is a remote interface which provides the functionality required
* to fetch the changed data from change data capture enabled tables
* </p>
* 
*/
@RemoteManager(beanName = "cdcService", nodeType = NodeFilter.Configuration, destinationType = MessageType.PointToPoint, async = false)
public interface CDCProvider {

	/**
	 * This method is used to fetch the changed data for the connection passed in
	 * the database name parameter
	 * 
	 * @param databaseName
	 *            Name of the connection for which changed data is to be fetched
	 * @param queryAllData
	 *            true - query all data, false - query only changed data
	 * @param tableName
	 *            name of the table for which the incremental query is getting executed
	 * @param queryLimit
	 *            maximum number of records to be queried 
	 * @return changed data and the query used to fetch the changed data
	 */
	CDCQueryConnection loadChangedData(String databaseName, boolean queryAllData, String tableName, int queryLimit) throws CDCConfigurationException;

	/**
	 * This method is used to save the history of a fetch
	 * @param definitionName
	 *            Name of the connection for which the fetch was done
	 * @param queryAllData
	 *            true - all data was queried, false - only changed data was queried
	 * @param tableName
	 *            name of the table
	 * @param cdcQuery
	 *            object consisting of query(String) executed in the database and the first and last identifiers
	 */
	void saveFetchHistory(String definitionName,
            boolean queryAllData, String tableName, CDCQuery cdcQuery) throws CDCConfigurationException;
}
