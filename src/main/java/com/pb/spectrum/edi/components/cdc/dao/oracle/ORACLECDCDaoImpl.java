/*
 * Carries out the Oracle CDC queries over JDBC connections that DataSourceFactory creates from a
 * connection name. The SCN methods read v$database, v$archived_log and the LogMiner view
 * V$LOGMNR_CONTENTS, while column lookup reads ALL_TAB_COLUMNS. Each query method opens its own
 * connection and closes it before returning, except loadChangedData, which hands an open
 * connection to the caller. Listing databases goes to JdbcDataSourceManager, activation does
 * nothing, and isTableCDCEnabled answers true without asking the database.
 */
package com.pb.spectrum.edi.components.cdc.dao.oracle;

import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceException;
import com.pb.spectrum.edi.components.cdc.config.CDCConfigurationException;
import com.pb.spectrum.edi.components.cdc.entity.CDCConnectionInfo;
import com.pb.spectrum.edi.components.cdc.entity.CDCTableInfo;
import com.pb.spectrum.edi.components.cdc.query.CDCQuery;
import com.pb.spectrum.edi.components.cdc.query.CDCQueryMetadata;
import com.pb.spectrum.edi.components.cdc.query.MSSQLCDCQuery;
import com.pb.spectrum.edi.components.cdc.query.ORACLECDCQueryMetadata;
import com.pb.spectrum.edi.managers.config.JdbcDataSourceManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ORACLECDCDaoImpl implements
							   ORACLECDCDao
{
	
	/**
	 * Both collaborators must be injected before use; every query method dereferences the factory.
	 */
	private DataSourceFactory dataSourceFactory = null; 
	private JdbcDataSourceManager jdbcDataSourceManager;
	
	
	public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
		this.dataSourceFactory = dataSourceFactory;
	}
	
	public void setJdbcDataSourceManager(JdbcDataSourceManager jdbcDataSourceManager) {
		this.jdbcDataSourceManager = jdbcDataSourceManager;
	}

	public void activateCDCForDb(CDCConnectionInfo databaseInfo) throws CDCConfigurationException 
	{
		return;
	}
	
	public void activateCDCForTable(CDCTableInfo tableInfo,CDCQueryMetadata cdcQueryMetadata) 
	throws CDCConfigurationException
	 {
	}

	public long getMinLSN(CDCTableInfo tableInfo)
			throws CDCConfigurationException
	{
		long minScn = 0;
		try(
			Connection con = this.dataSourceFactory.createDataSource(tableInfo.getConnection(),null).getConnection();
			PreparedStatement stmt = con.prepareStatement("select current_scn from v$database ");){
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// v$database has a single row; if no row came back, the method would return 0.
				minScn = rs.getLong(1);
			}
		} catch (SQLException e) {
			throw new CDCConfigurationException(e);
		}
		return minScn;

		
	}
	public long getMaxLSN(CDCTableInfo tableInfo)
			throws CDCConfigurationException
	{
		long maxScn = 0;
		try(
			Connection con = this.dataSourceFactory.createDataSource(tableInfo.getConnection(),null).getConnection();
			PreparedStatement stmt = con.prepareStatement("select current_scn from v$database");){
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				maxScn = rs.getLong(1);
			}
		} catch (SQLException e) {
			throw new CDCConfigurationException(e);
		} 
		return maxScn;
	}
	
	public long getStartScn(String connectionName,String time)
	throws CDCConfigurationException
	{
		long startScn = 0;		
		// The twelve-hour input with an AM/PM marker is re-rendered in 24-hour form for Oracle,
		// e.g. "02:30:00 PM" becomes "14:30:00". Text that does not parse throws Joda's
		// IllegalArgumentException before any connection opens, so it is not wrapped in
		// CDCConfigurationException.
		DateTimeFormatter df = DateTimeFormat.forPattern("MM/dd/yyyy hh:mm:ss aa").withLocale(Locale.US);
		DateTime datetime = df.parseDateTime(time);
		try(
				Connection con = this.dataSourceFactory.createDataSource(connectionName,null).getConnection();
				PreparedStatement stmt = con.prepareStatement("select timestamp_to_scn(TO_TIMESTAMP ('"+datetime.toString("MM/dd/yyyy HH:mm:ss")+"', 'MM/DD/YYYY HH24:MI:SS')) from dual");)
		
			{
				ResultSet rs = stmt.executeQuery();
				while (rs.next()) {
					startScn = rs.getLong(1);
				}
				
			}
		catch (SQLException e) {
			throw new CDCConfigurationException(e);
		} 
		return startScn;
	}
	
	public long getStartScnFromArchivedLog(String connectionName)
	throws CDCConfigurationException
	{
		long startScn = 0;
		try(
				Connection con = this.dataSourceFactory.createDataSource(connectionName,null).getConnection();
				PreparedStatement stmt = con.prepareStatement("select max(next_change#) from v$archived_log");)
		
			{
				ResultSet rs = stmt.executeQuery();
				while (rs.next()) {
					startScn = rs.getLong(1);
				}
				
			}
		catch (SQLException e) {
			throw new CDCConfigurationException(e);
		} 
		return startScn;
	}
	
	public Connection loadChangedData(CDCQuery cdcQuery)
			throws CDCConfigurationException
	{
		Connection connection = null;
		// Any other CDCQuery type gets null back rather than an exception.
		if (MSSQLCDCQuery.class.isAssignableFrom(cdcQuery.getClass()))
		{
			MSSQLCDCQuery mssqlcdcQuery = (MSSQLCDCQuery)cdcQuery;
			String connectionName = mssqlcdcQuery.getDatabaseInfo().getConnectionName();
			try {
				// This connection is not closed here; it is returned for the caller to read
				// changes through and close.
				connection = this.dataSourceFactory.createDataSource(connectionName, null).getConnection();
			} catch (SQLException e) {
				throw new CDCConfigurationException(e);
			}
		}
		return connection;
	}

	public Set<String> getDatabases(String connection)
			throws CDCConfigurationException
	{
		try {
			// Browses from the root path "/" with an empty string as the last argument, and only
			// the exception message is carried into CDCConfigurationException.
			return jdbcDataSourceManager.browseForRead(connection, "/", "");
		} catch (JdbcDataSourceException e) {
			throw new CDCConfigurationException(e.getMessage());
		}
	}
	
	public boolean isTableCDCEnabled(String connectionName, String tableName)
	throws CDCConfigurationException
	{
		// Reports every table as enabled, for any connection and table name.
		return true;
	}
	
	public List<String> getCDCEnabledColumns(CDCTableInfo tableInfo)
	throws CDCConfigurationException
	{
		List<String> columnsList = new ArrayList<String>();
		
		try(
				Connection con = this.dataSourceFactory.createDataSource(tableInfo.getConnection(),null).getConnection();
				PreparedStatement stmt = con.prepareStatement("select COLUMN_NAME from ALL_TAB_COLUMNS where TABLE_NAME=? and owner = ?");
				){
			stmt.setString(1, tableInfo.getTableName());
			stmt.setString(2, tableInfo.getSchemaName());
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					columnsList.add(rs.getString("COLUMN_NAME"));
				}
			}
		} catch (SQLException e) {
			throw new CDCConfigurationException(e);
		} 
		return columnsList;
	}
	


	/**
	 * Starts a LogMiner session over the metadata's SCN range and returns the highest
	 * SCN of a committed insert, update or delete, or 0 if there is none.
	 */
	public long getMaxLSNForLogmnr(CDCTableInfo tableInfo,CDCQueryMetadata cdcQueryMetadata)
	throws CDCConfigurationException
	    {
		   // Resources are declared outside the try so the finally block can close them in reverse
		   // order of opening; closeQuietly skips nulls and swallows close errors.
		   long maxScn = 0;
		   Connection connection = null;
		   Statement statement = null;
		   PreparedStatement maxscnStatement = null;
		   ResultSet resultSet = null;
		   
		   try {
			   connection = this.dataSourceFactory.createDataSource(tableInfo.getConnection(),null).getConnection();
			   statement = connection.createStatement();
			   // The session mines from the metadata's start SCN to its end SCN, reads table names
			   // from the online catalog, pulls in the needed logs itself and shows only committed
			   // transactions. The metadata is cast to ORACLECDCQueryMetadata, so any other type
			   // throws ClassCastException.
			   statement.execute("begin dbms_logmnr.start_logmnr" + 
							"(STARTSCN => "+((ORACLECDCQueryMetadata)cdcQueryMetadata).getStartScn()+"," + 
							"ENDSCN =>"+((ORACLECDCQueryMetadata)cdcQueryMetadata).getEndScn()+","+
							"OPTIONS => DBMS_LOGMNR.DICT_FROM_ONLINE_CATALOG + DBMS_LOGMNR.CONTINUOUS_MINE  +  DBMS_LOGMNR.COMMITTED_DATA_ONLY" +
							");end;");
			   // Takes the maximum SCN over insert, update and delete rows of any table in the
			   // mined range; with no such rows max is NULL and getLong gives 0.
			   maxscnStatement = connection.prepareStatement("select max(scn) from V$LOGMNR_CONTENTS WHERE OPERATION IN('INSERT','UPDATE','DELETE')");
     		   resultSet = maxscnStatement.executeQuery();
	           while(resultSet.next())
	            {
	            	maxScn = resultSet.getLong(1);
	            }
		   } catch (SQLException e) {
				throw new CDCConfigurationException(e);
			} finally {
				DbUtils.closeQuietly(resultSet);
				DbUtils.closeQuietly(maxscnStatement);
				DbUtils.closeQuietly(statement);
				DbUtils.closeQuietly(connection);
			}
	     	
	     return maxScn;
	}


}
