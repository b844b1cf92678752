/*
 * Base for workers that load rows into a table over JDBC. Rows arrive as text through write and
 * collect in a byte buffer of pipeBuffer kilobytes. Whenever the buffer is full it goes to the
 * subclass's writeBufferToTable, and terminate sends the rest and closes the connection.
 * Subclasses also get helpers for a quoted column list, a quoted schema-qualified table name and a
 * one-time truncate in Truncate mode.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.dbloadersink.JdbcLoaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class JdbcLoaderSinkWorker implements DBLoaderSinkWorker {

	public static final String TRUNCATE = "Truncate"; 
	private String connectionName = null;
	private DataSourceFactory dataSourceFactory = null;
	private Connection conn = null;
	protected ByteBuffer byteBuffer;
	protected String tableName;
	private List<Field> fieldList;
	private Connection jdbcConnection = null;
	/**
	 * When not null, this map serves as the lock and holds the flag that limits truncation to once
	 * among the instances sharing it.
	 */
	private Map multiInstanceContext = null;
	private String mode = null;
	private static final String TRUNCATED = "Truncation Lock";   
    private static final Log log = LogFactory.getLog(JdbcLoaderSinkWorker.class);


	public JdbcLoaderSinkWorker(JdbcLoaderConfiguration configuration, DataSourceFactory dataSourceFactory , Map multiInstanceContext) {
		connectionName = configuration.getConnectionName();
		this.dataSourceFactory = dataSourceFactory;
		byteBuffer = ByteBuffer.allocate(configuration.getPipeBuffer() * 1024);
		tableName  = configuration.getTableName();
		fieldList =  configuration.getFieldsList();
		mode = configuration.getMode();
		this.multiInstanceContext = multiInstanceContext;

	}

	/**
	 * Sets conn, which close and checkForTruncateTable use, so this must run before either of
	 * them.
	 */
	Connection getConnection() throws SQLException, DBLoaderWorkerException {
		conn = dataSourceFactory.createDataSource(connectionName, null).getConnection();
		return conn;
	}

	@Override
	public void write(String rowData) throws DBLoaderWorkerException {

		try {
			byteBuffer.put(rowData.getBytes());
		} catch (BufferOverflowException ex) {
			// A bulk put that doesn't fit transfers nothing, so the whole row is still pending.
			// Example: with capacity 1024 and 1000 bytes used, a 100-byte row flushes the 1000
			// bytes and starts the buffer with the row. A 2000-byte row instead replaces the
			// buffer with a 2000-byte one, which stays in place for later rows.
			byteBuffer.flip();
			writeBufferToTable();
			//After table write, move internal pointer to zero
			byteBuffer.clear();
			// a row larger than the buffer gets a buffer of its size
			if (rowData.getBytes().length > byteBuffer.capacity()) {
				byteBuffer = ByteBuffer.allocate(rowData.getBytes().length);
			}
			byteBuffer.put(rowData.getBytes());
		}

	}

	/**
	 * Each field must be a JdbcField. Fields named id and a"b give ("id","a""b"), because the
	 * comma after the last name is removed once the loop ends.
	 */
	public StringBuilder getColumnNames() {
		StringBuilder columnNames = new StringBuilder();
		columnNames.append("(");
		for(Field field : fieldList) {
			columnNames.append("\"");
			// double embedded quotes so the quoted identifier stays intact
			columnNames.append(StringUtils.replace(((JdbcField)field).getJdbcName(), "\"", "\"\""));
			columnNames.append("\"");
			columnNames.append(",");
		}
		columnNames.deleteCharAt(columnNames.length() - 1);
		columnNames.append(")");
		return columnNames;
	}

	@Override
	public  void close() throws DBLoaderWorkerException {
		try {
			conn.close();
		} catch (SQLException e) {
			throw new DBLoaderWorkerException(e);
		}
	}

	@Override
	public void terminate() throws DBLoaderWorkerException {
		byteBuffer.flip();
		writeBufferToTable();
		byteBuffer.clear();
		close();
	}

	public void checkForTruncateTable(int count) throws IOException, SQLException {
		if(count == 0 && TRUNCATE.equals(mode)){     
			boolean truncated = false;
			// double embedded quotes so the quoted identifier stays intact
			String quotedTable = getQuotedTable();
	        if(multiInstanceContext == null) {
	        	try (Statement statement = conn.createStatement()) {
					// quotedTable lacks the outer quotes, so they are added here.
					statement.execute("truncate table \"" + quotedTable + "\"");
				}
				truncated = true;
	        } else {
	        	// The flag is checked and set under the map's lock, so only the first instance
	        	// sharing the map truncates. Later instances, or later calls, see the flag and
	        	// skip.
	        	synchronized (multiInstanceContext) {
	                if(multiInstanceContext.get(TRUNCATED) == null) {
	                	try (Statement statement = conn.createStatement()) {
	    					statement.execute("truncate table \"" + quotedTable + "\"");
	                	}
	                    multiInstanceContext.put(TRUNCATED , true);
	                    truncated = true;
	                }
	            }
	        }
	        if(truncated && log.isDebugEnabled()) {
	        	 log.debug("Truncated data table");    
	        }
		}
	}

	/**
	 * The schema and the table of the path /schema/TABLE/name, each with embedded double quotes doubled,
	 * joined by "." for double-quoted identifiers.
	 */
	String getQuotedTable() {
		// Example: /public/TABLE/orders splits into three parts and gives public"."orders, which
		// the caller wraps as "public"."orders". /TABLE/orders has two parts and gives just
		// orders.
		String[] path = StringUtils.split(tableName, "/");
		String table = StringUtils.replace(StringUtils.substringAfterLast(tableName, "/"), "\"", "\"\"");
		return path.length > 2 ? StringUtils.replace(path[0], "\"", "\"\"") + "\".\"" + table : table;
	}

	public abstract void writeBufferToTable() throws DBLoaderWorkerException;
}
