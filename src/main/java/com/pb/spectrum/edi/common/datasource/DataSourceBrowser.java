package com.pb.spectrum.edi.common.datasource;

import com.pb.spectrum.edi.common.jdbc.DataSourceEntity;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceException;

import java.sql.Connection;
import java.util.Set;

/**
 * A way to query a database to bring back data source items (ie tables and
 * views) that are suitable for Read nodes and Write nodes and to get the meta
 * data of a table.
 * 
 */
public interface DataSourceBrowser {

	/**
	 * Given a JDBC Connection return a Set of DataSourceItems that are suitable
	 * for READ nodes. For example table and views.
	 * 
	 * @param connection
	 * @param itemName
	 * pattern to match item name, may include "%" and recommended
	 *            "%" be specified to return all items owned by schema
	 * @return A Set of DataSourceItems that are suitable for use in READ nodes
	 * @throws JdbcDataSourceException
	 */
	public Set<DataSourceItem> browseForRead(Connection connection, String schemaName,
		String itemName)
		throws JdbcDataSourceException;

	/**
	 * Given a JDBC Connection return a Set of DataSourceItems that are suitable
	 * for WRITE nodes. For example tables.
	 * 
	 * @param connection
	 * @param itemName
	 * pattern to match item name, may include "%" and recommended
	 *            "%" be specified to return all items available in schema
	 * @return A Set of DataSourceItems that are suitable for use in WRITE nodes
	 * @throws JdbcDataSourceException
	 */
	public Set<DataSourceItem> browseForWrite(Connection connection, String schemaName,
		String itemName)
		throws JdbcDataSourceException;
		
	/**
	 * Given a JDBC Connection and name of a table or view, return an 
	 * DataSourceEntity, which will include the ColumnMetaData for the 
	 * requested entity
	 * 
	 * @param connection
	 * @param name
	 * @return DataSourceEntity
	 * @throws JdbcDataSourceException
	 */
	public DataSourceEntity loadEntityMetadata(Connection connection, String name)
	throws JdbcDataSourceException;	
}
