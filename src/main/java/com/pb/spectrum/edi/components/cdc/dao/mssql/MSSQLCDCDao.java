/*
 * Declares the SQL Server data access that MSSQLCDCAdapter delegates to. It covers enabling and
 * disabling capture, opening a connection for a query, listing databases, checking tracking and
 * captured columns, and three LSN helpers that return raw byte arrays. prepareCDCQuery uses
 * getMinLSN or incrementLSN for a window's start and getMaxLSN for its end. The annotation gives
 * bean name msSQLCDCDao with Runtime nodes, point-to-point messages and async set to false.
 */
package com.pb.spectrum.edi.components.cdc.dao.mssql;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.components.cdc.query.CDCQuery;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

@RemoteManager(beanName = "msSQLCDCDao",
    nodeType = NodeFilter.Runtime,
    destinationType = MessageType.PointToPoint,
    async = false)
public interface MSSQLCDCDao {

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


  public byte[] getMaxLSN(CDCTableInfo tableInfo)
      throws CDCConfigurationException;

  public byte[] getMinLSN(CDCTableInfo tableInfo)
      throws CDCConfigurationException;

  /**
   * prevMaxLSn is the maximum LSN saved from the previous fetch.
   */
  byte[] incrementLSN(String connectionName,byte[] prevMaxLSn)
      throws CDCConfigurationException;


  boolean isTableCDCEnabled(String connectionName, String tableName)
      throws CDCConfigurationException;

  List<String> getCDCEnabledColumns(CDCTableInfo tableInfo)
      throws CDCConfigurationException;

}
