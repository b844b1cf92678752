/*
 * SQL Server implementation of the change-data-capture adapter. It passes nearly every call
 * straight to an injected MSSQLCDCDao and adds its own logic only when building a query.
 * prepareCDCQuery picks the LSN window for one fetch. On the first fetch the window starts at the
 * capture instance's minimum LSN; on later fetches it starts at the LSN just after the previous
 * fetch's maximum. The window always ends at the current maximum LSN. The DAO must be set through
 * setSqlDao before any method runs, since every method calls it.
 */
package com.pb.spectrum.edi.components.cdc.dao.mssql;

import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCFetchHistory;
import com.pb.spectrum.edi.components.cdc.entity.CDCResourceOption;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.components.cdc.query.CDCQuery;
import com.pb.spectrum.edi.components.cdc.query.MSSQLCDCQuery;
import com.pb.spectrum.edi.components.cdc.query.MSSQLCDCQueryMetadata;

import java.sql.Connection;
import java.util.List;
import java.util.Set;

public class MSSQLCDCAdapter implements MSSQLCDCAdapterInterface {
  /**
   * Injected delegate that does all database work; it is null until setSqlDao is called.
   */
  private MSSQLCDCDao sqlDao;

  public void setSqlDao(MSSQLCDCDao sqlDao) {
    this.sqlDao = sqlDao;
  }

  @Override
  public void activateCDCForDb(CDCConnectionInfo databaseInfo)
      throws CDCConfigurationException {

    sqlDao.activateCDCForDb(databaseInfo);

  }

  @Override
  public void activateCDCForTable(CDCTableInfo tableInfo)
      throws CDCConfigurationException {

    sqlDao.activateCDCForTable(tableInfo);
  }

  @Override
  public void deActivateCDCForDb(CDCConnectionInfo databaseInfo)
      throws CDCConfigurationException {

    sqlDao.deActivateCDCForDb(databaseInfo);
  }

  @Override
  public void deActivateCDCForTable(CDCTableInfo tableInfo)
      throws CDCConfigurationException {

    sqlDao.deActivateCDCForTable(tableInfo);
  }


  @Override
  public Connection loadChangedData(CDCQuery cdcQuery)
      throws CDCConfigurationException {


    return sqlDao.loadChangedData(cdcQuery);
  }

  @Override
  public Set<String> getDatabases(String connection)
      throws CDCConfigurationException {

    return sqlDao.getDatabases(connection);
  }

  @Override
  public CDCQuery prepareCDCQuery(CDCConnectionInfo databaseInfo,
                                  CDCTableInfo tableInfo, CDCFetchHistory fetchHistory, int maxRecords,
                                  CDCResourceOption cdcResourceOption) throws CDCConfigurationException {


    MSSQLCDCQuery query = new MSSQLCDCQuery();

    MSSQLCDCQueryMetadata queryMetadata = new MSSQLCDCQueryMetadata();

    // No history means this table has never been fetched, so the window starts at the earliest LSN
    // still kept for its capture instance.
    if(fetchHistory == null) {

      queryMetadata.setMinLsn(sqlDao.getMinLSN(tableInfo));
    }
    else{

      // The stored metadata must be an MSSQLCDCQueryMetadata, otherwise the cast throws
      // ClassCastException.
      MSSQLCDCQueryMetadata oldQueryMetadata = (MSSQLCDCQueryMetadata) fetchHistory.getCdcQueryMetadata();
      // Starting one LSN past the previous maximum keeps changes already read at that LSN out of
      // this fetch.
      queryMetadata.setMinLsn(sqlDao.incrementLSN(tableInfo.getConnection(),oldQueryMetadata.getMaxLsn()));

    }
    // The upper bound is the database's maximum LSN at this moment, so changes committed after
    // this call wait for the next fetch.
    queryMetadata.setMaxLsn(sqlDao.getMaxLSN(tableInfo));

    query.setQueryMetadata(queryMetadata);
    query.setDatabaseInfo(databaseInfo);
    query.setTableInfo(tableInfo);
    query.setMaxRecords(maxRecords);

    return query;
  }

  @Override
  public boolean isTableCDCEnabled(String connectionName, String tableName)
      throws CDCConfigurationException {

    return sqlDao.isTableCDCEnabled(connectionName,tableName);
  }

  @Override
  public List<String> getCDCEnabledColumns(CDCTableInfo tableInfo)
      throws CDCConfigurationException {

    return sqlDao.getCDCEnabledColumns(tableInfo);

  }


}
