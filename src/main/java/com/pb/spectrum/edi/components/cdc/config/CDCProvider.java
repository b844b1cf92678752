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
	 * This method is used to fetch the changed data for the resource passed in
	 * the resource name parameter
	 * 
	 * @param resourceName
	 *            Name of the resource for which changed data is to be fetched
	 * @param isPreview
	 *            true - a preview, false - a fetch
	 * @param stageId
	 *            id of the stage for which the incremental query is getting executed
	 * @param maxRecords
	 *            maximum number of records to be queried 
	 * @return changed data and the query used to fetch the changed data
	 */
	CDCQueryConnection loadChangedData(String resourceName, boolean isPreview, String stageId, int maxRecords) throws CDCConfigurationException;

	/**
	 * This method is used to save the history of a fetch
	 * @param resourceName
	 *            Name of the resource for which the fetch was done
	 * @param isPreview
	 *            true - a preview, whose history is not saved, false - a fetch
	 * @param stageId
	 *            id of the stage
	 * @param cdcQuery
	 *            object consisting of query(String) executed in the database and the first and last identifiers
	 */
	void saveFetchHistory(String resourceName,
            boolean isPreview, String stageId, CDCQuery cdcQuery) throws CDCConfigurationException;
}
