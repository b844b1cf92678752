package com.pb.spectrum.edi.components.cdc.config;

import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCFetchHistory;
import com.pb.spectrum.edi.components.cdc.entity.CDCResource;
import com.pb.spectrum.edi.components.cdc.entity.CDCResourceOption;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;

import java.util.Collection;

/**
 * Persistence operations behind CDC configuration: connections, resources, resource options, table
 * information and fetch history. deleteConnectionInfo is the only method that declares no
 * CDCConfigurationException, so its callers get no checked failure from it. getFetchHistory has
 * two overloads: one keyed by resource name alone, and one by resource name and stage id.
 * Histories for the same resource can therefore be looked up per stage. Table information is saved
 * with saveTableInfo, which returns a String, and is removed or read back through a string id.
 * Tables are listed per connection through getTablesInDatabase, which takes a connection name
 * despite its title.
 */
public interface CDCEntityManager {
	/**
	 * This method is used to persist the connection info passed as parameter
	 * 
	 * @param connectionInfo : Connection information which is to be enabled for Change Data Capture
	 */
	void saveConnectionInfo(CDCConnectionInfo connectionInfo) throws CDCConfigurationException;
	
	/**
	 * This method is used to delete the connection info from change data capture configuration
	 * 
	 * @param connectionName : Name of the connection to be removed
	 */
	void deleteConnectionInfo(String connectionName);
	
	/**
	 * This method is used to return all the connections which are enabled for change data capture.
	 */
	Collection<CDCConnectionInfo> getAllConnections() throws CDCConfigurationException;
	
	/**
	 * This method is used to persist information regarding all the tables for which change data capture option has been enabled
	 * 
	 * @param CDCResource cdcResource : Information on the table, which is to be enabled for change data capture
	 */
	void saveCDCResource(CDCResource cdcResource) throws CDCConfigurationException;
	
	/**
	 * This method is used to persist the change data capture options of a table
	 * 
	 * @param CDCResourceOption cdcResourceOption : Options of the table, which is to be enabled for change data capture
	 */
	void saveCDCResourceOption(CDCResourceOption cdcResourceOption) throws CDCConfigurationException;
	
	/**
	 * This method is used to delete information regarding a table for which change data capture option has been enabled
	 * 
	 * @param String resoureName : Name of the table resource
	 */
	void deleteResource(String resoureName) throws CDCConfigurationException;
	
	/**
	 * This method is used to return information regarding all the tables for which change data capture option has been enabled
	 */
	Collection<CDCResource> getAllResources() throws CDCConfigurationException;
	
	/**
	 * This method is used to save data regarding a table
	 * @param cdcTableInfo : Connection and table information regarding the CDC enabled table
	 */
	String saveTableInfo(CDCTableInfo cdcTableInfo) throws CDCConfigurationException;
	
	/**
	 * This method is used to delete data regarding a table
	 * @param cdcTableLoadId : identifier of the table information
	 */
	void deleteTableInfo(String cdcTableLoadId) throws CDCConfigurationException;

	/**
	 * This method returns a collection of TABLE_INFO entities from a database corresponding to the database name
	 * @param connectionName name of the database
	 * @return Collection<CDCTableInfo> list of tables
	 * @throws CDCConfigurationException exception occurred while retrieving the tables
	 */
	Collection<CDCTableInfo> getTablesInDatabase (String connectionName) 
			throws CDCConfigurationException;
	
	/**
	 * This method is used to return the Database product information of the passed connection name
	 * @param connectionName name of the connection
	 * @return Database product Information
	 * @throws CDCConfigurationException
	 */
	String getDatabaseProduct(String connectionName) 
			throws CDCConfigurationException;
	
	/**
	 * This method is used to remove fetch history information
	 * @param resourceName name of the resource whose fetch history is removed
	 */
	void deleteFetchHistory (String resourceName) throws CDCConfigurationException;

	/**
	 * This method is used to save fetch history information
	 * @param cdcFetchHistory fetch history information
	 */
	void saveFetchHistory(CDCFetchHistory cdcFetchHistory) throws CDCConfigurationException;
	
	/**
	 * This method is used to return the information on a resource on which CDC has been enabled
	 * 
	 * @param resourceName
	 *            Name of the resource passed
	 */
	CDCResource getResource(String resourceName) throws CDCConfigurationException;
	
	/**
	 * This method is used to return Option information on the table passed in the resource name
	 * @param resourceName Name of the table passed
	 * @return CDCResourceOption
	 * @throws CDCConfigurationException
	 */
	CDCResourceOption getResourceOption(String resourceName) throws CDCConfigurationException;
	
	/**
	 * This method is used to return information regarding the data captures for a table
	 */
	CDCTableInfo getTableInfo (String tableId) throws CDCConfigurationException;
	
	/**
	 * This method is used to return Connection information on the connection passed in the connection name parameter
	 * @param connectionName name of the connection
	 * @return connection information
	 */
	CDCConnectionInfo getConnectionInfo (String connectionName) throws CDCConfigurationException;
	
	/**
	 * This method is used to retrieve information regarding the last successful fetch
	 * 
	 * @param resourceName name of the resource of the last fetch
	 * @return CDCFetchHistory information on the last successful fetch operation
	 * @throws CDCConfigurationException cdc configuration error
	 */
	CDCFetchHistory getFetchHistory (String resourceName) throws CDCConfigurationException;

	/**
	 * This method is used to retrieve information regarding the last successful fetch
	 * 
	 * @param resourceName resource for which the last incremental data was fetched
	 * @param stageId stage for which the last incremental data was fetched
	 * @return information on the last successful fetch operation
	 * @throws CDCConfigurationException exception
	 */
	CDCFetchHistory getFetchHistory (String resourceName, String stageId) throws CDCConfigurationException;
}
