/*
 * Creates the target table and, when configured, drops an existing one first, coordinating several
 * writer instances through an optional shared context map. The CREATE statement is built once in
 * the constructor. execute first drops the table if the drop option is set and the table is found
 * in the database metadata, then runs the create. Both steps run only while count is zero and,
 * when a context map is given, only in the first instance to take the map's lock, which is marked
 * by the Drop Lock and Create Lock keys.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.pb.spectrum.api.audit.log.Audit;
import com.pb.spectrum.api.audit.log.AuditLogger;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceItemUrlParser;
import com.pb.spectrum.edi.common.jdbc.JdbcMetadataException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JdbcCreateDataSourceWriter extends AbstractJdbcDataSourceWriter {

	private static final Log log = LogFactory.getLog(JdbcCreateDataSourceWriter.class);
	/**
	 * Keys into the shared context map; only whether a value is present matters, and each key is
	 * set once its step has succeeded.
	 */
	private static final String DROPPED = "Drop Lock";	
	private static final String CREATED = "Create Lock";	
	/**
	 * Options key whose value replaces the parsed entity name when checking whether the table
	 * exists.
	 */
	public static final String TABLE_NAME = "tableName";

	/**
	 * Kept here because the superclass holds its own reference to the same map in a private field.
	 */
	private Map multiInstanceContext;

	private PreparedStatement createStatement;

	/**
	 * Constructs a JdbcCreateDataSourceWriter.
	 * 
	 * @param configuration the JDBC Data Source Writer Configuration
	 * @param connection the JDBC data source open connection
	 * @param options optional options Map
	 * @param multiInstanceContext multiInstanceContext map
	 * @throws MalformedURLException 
	 * @throws SQLException 
	 * @throws JdbcMetadataException 
	 * @throws DataSourceException 
	 */
	public JdbcCreateDataSourceWriter(JdbcDataSourceWriterConfiguration configuration,
			Connection connection,Map<String,String> options, Map multiInstanceContext,DataSource dataSource) 
					throws MalformedURLException, SQLException, JdbcMetadataException, DataSourceException {

		super(configuration, connection, options,multiInstanceContext);
		this.multiInstanceContext = multiInstanceContext;
		createStatement = JdbcStatementBuilder.buildCreateStatement(configuration, options, connection, dataSource);

	}
	
	
	/**
	 * Drops the table if configured, then creates it.
	 * @param data data to be written
	 * @return 1 if the table was created by this writer, otherwise 0
	 * @throws SQLException 
	 * @throws JdbcReaderWriterException 
	 * @see com.pb.spectrum.edi.jdbc.runtime.AbstractJdbcDataSourceWriter#execute(java.util.Map)
	 */
	@Override
	public  int execute(Map data) throws SQLException, JdbcReaderWriterException {
		int retVal = 0;
		log.debug("Executing create");
		// A null create statement makes execute return 0 without doing anything, so the drop is
		// skipped as well.
		if (null == createStatement) {
			return retVal;
		}
		try {
			dropTableIfNeeded();
			retVal = executeCreateSynchnonized(data);
		} catch (IOException ex) {
			log.debug("Failed to drop and create table");		
			throw new JdbcReaderWriterException(ex.getMessage(), ex);
		}
		return retVal;
	}
	
	/**
	 * Drop the table once before the first row, only once across instances sharing the context.
	 * @throws IOException
	 */
	private void dropTableIfNeeded() throws IOException {
		if (count == 0) {
			if (configuration.isDropTable()) {
				boolean dropped = false;
				if (null == multiInstanceContext) {
					dropTable(configuration, options);	
					dropped = true;
				} else {
					synchronized (multiInstanceContext) {

						// Checking and setting the key under one lock stops two instances from
						// both dropping. If dropTable throws, the key stays unset and the next
						// instance tries again.
						if (null == multiInstanceContext.get(DROPPED)) { 
							dropTable(configuration, options);
							multiInstanceContext.put(DROPPED, true);
							dropped = true;
						} 
					}
				}			
				if (dropped &&  log.isDebugEnabled()) {
					log.debug("Dropped table");
				}		
			} 
		} 
	}
	/**
	 * @param data
	 * @return 1 if the table was created, otherwise 0
	 * @throws SQLException
	 * @throws JdbcReaderWriterException
	 */
	private int executeCreateSynchnonized(Map data) throws SQLException, JdbcReaderWriterException {
		boolean created = false;
		// created stays false when count is above zero or another instance already created the
		// table, so 0 is returned. The boolean result of the create itself is ignored.
		if (count == 0) {
			if (null == multiInstanceContext) {
				executeCreate(createStatement);
				created = true;
			} else { 
				synchronized (multiInstanceContext) {														
					if (null == multiInstanceContext.get(CREATED)) {
						executeCreate(createStatement);
						created = true;
						multiInstanceContext.put(CREATED, true);
					} 
				}
			}	
			if (created && log.isDebugEnabled()) {
				log.debug("Created table");
			}	
		} 
		return (created)?1:0;
	}

	/**
	 * Drop the table, if it already exists
	 * @param configuration
	 * @param options
	 * @throws IOException 
	 */
	@Audit(module = "Data Integration", level = AuditLogger.Level.INFO,
	event = "Delete", exceptionConvertsToError = true,
	objectId="#configuration.databaseEntity" ,objectType = "Table", tags = { "Configuration",
	"Table",}, 
	message = "Drop  table if already exist")
	private void dropTable(JdbcDataSourceWriterConfiguration configuration, Map<String,String> options)
			throws IOException {

		try {			
			// Dropping only a table that exists lets a first run, with no table yet, go straight
			// on to the create.
			if (TableExists()) {
				PreparedStatement dropStatement = JdbcStatementBuilder.buildDropTableStatement(configuration, options, connection);
				dropStatement.execute();
				dropStatement.close();
			}						

		} catch (SQLException e) {
			throw new IOException(e.getMessage());
		}catch (MalformedURLException e) {
			throw new IOException(e.getMessage());
        }catch (Exception e) {
			throw new IOException(e.getMessage());
		}

	}
	
	private boolean TableExists() throws SQLException, MalformedURLException {
		DatabaseMetaData metaData = connection.getMetaData();
		JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(configuration.getDatabaseEntity(),
				metaData.supportsSchemasInDataManipulation(), metaData.supportsSchemasInProcedureCalls(),
				metaData.getIdentifierQuoteString());
		String tableName = parser.getEntity();

		String tableNameOption = options != null ? options.get(TABLE_NAME) : null;
		if(null != tableNameOption) {
			tableName = tableNameOption;				
		}
		String[] types = { "TABLE" }; 
		// Null catalog and schema search every schema, and the name is a pattern in which _ and %
		// act as wildcards. The loop therefore compares column 3, the table name,
		// case-insensitively: a search for ORDER_1 that also returns ORDERX1 counts only an exact
		// match such as order_1.
		ResultSet tables = metaData.getTables(null, null,tableName, types);
		while(tables.next()) {
			String table = tables.getString(3);
			if(0 == table.compareToIgnoreCase(tableName)) {
				DbUtils.closeQuietly(tables);
				return true;
			}
		}
		DbUtils.closeQuietly(tables);
		return false;		
	}

}
