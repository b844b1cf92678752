package com.pb.spectrum.edi.components.cdc.config;

import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;

/**
* <p>
* CDCService is a remote service which provides the functionality required to
* Change Data Capture
* </p>
* 
*/

public interface CDCService extends CDCProvider {
	
	/**
	 * This method is used to activate the change data capture option for a given
	 * database.
	 *
	 * @param CDCConnectionInfo databaseinfo : Source database for
	 *            which Change data capture is to be activated
	 */
	void activateCDCForDb(CDCConnectionInfo databaseinfo)
			throws CDCConfigurationException;

	/**
	 * This method is used to activate the change data capture option for a
	 * table in a database.
	 *
	 * @param CDCTableInfo
	 *            tableInfo : Information of the table on which to activate
	 *            change data capture
	 */
	void activateCDCForTable(CDCTableInfo tableInfo)
			throws CDCConfigurationException;

	/**
	 * This method is used to disable the change data capture option for a
	 * database.
	 * 
	 * @param CDCConnectionInfo databaseinfo : Source database which is
	 *            to be disabled for change data capture
	 */
	void deActivateCDCForDb(CDCConnectionInfo databaseinfo)
			throws CDCConfigurationException;

	/**
	 * This method is used to disable the change data capture option for a
	 * table in a database.
	 * 
	 * @param CDCTableInfo
	 *            tableInfo : Information of the table which is to be disabled for
	 *            change data capture
	 */
	void deActivateCDCForTable(CDCTableInfo tableInfo)
			throws CDCConfigurationException;

}
