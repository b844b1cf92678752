/*
 * Declares the operations a database-specific change-data-capture back end supplies: turning
 * capture on or off for a whole database or one table, checking whether a table is tracked and
 * which of its columns are captured, listing the databases of a connection, and building then
 * running a fetch. A caller builds a query with prepareCDCQuery and then passes that query to
 * loadChangedData. Each method declares CDCConfigurationException.
 */
package com.pb.spectrum.edi.components.cdc.dao;

import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCFetchHistory;
import com.pb.spectrum.edi.components.cdc.entity.CDCResourceOption;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.components.cdc.query.CDCQuery;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

public interface CDCAdapter {

  void activateCDCForDb(CDCConnectionInfo databaseInfo)
      throws CDCConfigurationException;

  void activateCDCForTable(CDCTableInfo tableInfo)
      throws CDCConfigurationException;

  void deActivateCDCForDb(CDCConnectionInfo databaseInfo)
      throws CDCConfigurationException;

  void deActivateCDCForTable(CDCTableInfo tableInfo)
      throws CDCConfigurationException;

  Connection loadChangedData(CDCQuery cdcQuery)
      throws CDCConfigurationException;

  Set<String> getDatabases(String connection)
      throws CDCConfigurationException;

  public CDCQuery prepareCDCQuery(CDCConnectionInfo databaseInfo,
                                  CDCTableInfo tableInfo,
                                  CDCFetchHistory fetchHistory,
                                  int maxRecords,
                                  CDCResourceOption cdcResourceOption)
      throws CDCConfigurationException;

  boolean isTableCDCEnabled(String connectionName, String tableName)
      throws CDCConfigurationException;

  List<String> getCDCEnabledColumns(CDCTableInfo tableInfo)
      throws CDCConfigurationException;
}
