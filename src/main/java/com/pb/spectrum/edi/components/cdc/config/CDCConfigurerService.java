package com.pb.spectrum.edi.components.cdc.config;

import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCResource;
import com.pb.spectrum.edi.components.cdc.entity.CDCResourceOption;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;

import java.util.Collection;
import java.util.List;

/**
 * Configuration operations for change data capture. Connections and resources are addressed by
 * name, while table information is read, fetched and deleted through a string id. saveTableInfo
 * returns a String, unlike the other save methods, which return nothing. getTablesInConnection
 * takes a connection name, like getConnectionInfo and getDatabaseProduct. Every method declares
 * the checked CDCConfigurationException, so callers must handle or propagate it.
 * getCDCEnabledColumns takes a whole CDCTableInfo rather than an id. isTableCDCEnabled needs both
 * the connection and the table name, because a table name alone is not enough to identify the
 * table across connections.
 */
public interface CDCConfigurerService {

	/**This method is used to persist information on all database connections enabled for CDC option
	 * @param CDCConnectionInfo connectionInfo : Connection properties of Source Database
	 */
	void saveConnectionInfo(CDCConnectionInfo connectionInfo)
			throws CDCConfigurationException;

	/**
	 * This method is used to retrieve Connection information on the connection
	 * passed in connectionName parameter
	 * 
	 * @param String
	 *            connectionName : Name of the connection
	 * @return CDCConnectionInfo : Connection properties of the connection
	 */
	CDCConnectionInfo getConnectionInfo(String connectionName)
			throws CDCConfigurationException;
	
	/**
	 * This method is used to retrieve Database product information on the connection
	 * passed in connectionName parameter
	 * 
	 * @param String
	 *            connectionName : Name of the connection
	 * @return String : Database Product
	 */
	public String getDatabaseProduct(String connectionName)
			throws CDCConfigurationException;

	/**
	 * This method is used to persist information regarding all the tables in a
	 * connection, to which change data capture option has been enabled for
	 * incremental (full-load and partial-load) fetch
	 * 
	 * @param CDCTableInfo
	 *            tableInfo : Information of the table in a connection, to which
	 *            change data capture option has been enabled
	 */
	 String saveTableInfo(CDCTableInfo tableInfo)
			throws CDCConfigurationException;

	/**
	 * This method is used to retrieve information regarding all the tables in
	 * the connection passed as parameter, to which change data capture option
	 * has been enabled for incremental (full-load and partial-load) fetch.
	 * 
	 * @param String
	 *            connectionName : Name of the connection
	 * @return Collection<CDCTableInfo> : Tables to which change data
	 *         capture option has been enabled
	 */
	Collection<CDCTableInfo> getTablesInConnection(String connectionName)
			throws CDCConfigurationException;

	/**
	 * This method is used to delete information regarding a table in a
	 * connection, to which change data capture option has beens enabled for
	 * incremental (full-load and partial-load) fetch
	 * 
	 * @param String
	 *            tableId : Id of the table information
	 */
	void deleteTableInfo(String tableId) throws CDCConfigurationException;
	
	/**
	 * This method is used to return table information
	 * @param tableId id of the table for which info is required
	 * @return information about the table
	 * @throws CDCConfigurationException thrown when error occurs while
	 * retrieving table information
	 */
	CDCTableInfo getTableInfo (String tableId) throws CDCConfigurationException;

	/**
	 * This method is used to persist information regarding a table of
	 * the connection on which change data capture option has been enabled.
	 * 
	 * @param CDCResource
	 *            cdcResource : CDC resource information specific to a table, to
	 *            which change data capture option can be enabled
	 */
	void saveCDCResource(CDCResource cdcResource)
			throws CDCConfigurationException;

	/**
	 * This method is used to persist the change data capture options of a
	 * table of the connection on which change data capture option has been enabled.
	 * 
	 * @param CDCResourceOption
	 *            cdcResourceOption : CDC resource option specific to a table, to
	 *            which change data capture option can be enabled
	 */
	void saveCDCResourceOption(CDCResourceOption cdcResourceOption)
			throws CDCConfigurationException;

	/**
	 * This method is used to retrieve information of CDC enabled resources of
	 * all the connections
	 * 
	 * @return Collection<CDCResource> : CDC enabled resources of all the
	 *         connections
	 */
	Collection<CDCResource> getAllResources() throws CDCConfigurationException;
	
	/**
	 * This method is used to retrieve information of a resource
	 * @return CDCResource
	 */
	CDCResource getResource(String resourceName)
			throws CDCConfigurationException;
	
	/**
	 * This method is used to retrieve information of the option of a CDC enabled table
	 * @return CDCResourceOption
	 */
	CDCResourceOption getResourceOption(String resourceName) 
		throws CDCConfigurationException;

	/**
	 * This method is used to delete the resource (table) which is passed as parameter
	 * 
	 * @param resourceName
	 *            : Name of the resource passed
	 */
	void deleteResource(String resourceName) throws CDCConfigurationException;

	/**
	 * This method is used to return the list of columns which are to be checked
	 * for change.
	 * 
	 * @param cdcTableInfo
	 *            : CDC enabled information on the table
	 * @return List<String> : List of column names to be queried for changes
	 */
	List<String> getCDCEnabledColumns(CDCTableInfo cdcTableInfo)
			throws CDCConfigurationException;

	/**
	 * This method is used to check whether change data capture is enabled on
	 * the table passed in the parameter of the connection passed in the
	 * parameter
	 * 
	 * @param connectionName
	 *            : name of the connection in which table is present
	 * @param tableName
	 *            : name of the table
	 * @return boolean : true if change data capture is enabled for the table
	 */
	boolean isTableCDCEnabled(String connectionName, String tableName)
			throws CDCConfigurationException;

}
