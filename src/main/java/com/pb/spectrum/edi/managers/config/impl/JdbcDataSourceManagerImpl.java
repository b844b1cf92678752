/*
 * Serves a JDBC connection name or reader/writer configuration by getting a DataSource from the
 * injected factory and opening a connection or a DataSourceReader on it. From these it returns
 * browsed item names, entity field metadata, a preview schema or records, the SQL statement or the
 * database product name, or it creates a table. Browse and metadata calls delegate to the
 * DataSourceBrowser. Schema, record and SQL calls build a reader from the configuration, call
 * init(), and close it in a finally block. The four collaborators come in through setters and are
 * used without null checks, so they must be set before any other call.
 */
package com.pb.spectrum.edi.managers.config.impl;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.api.audit.log.Audit;
import com.pb.spectrum.api.audit.log.AuditLogger;
import com.pb.spectrum.edi.common.datasource.DataSourceBrowser;
import com.pb.spectrum.edi.common.datasource.DataSourceItem;
import com.pb.spectrum.edi.common.jdbc.DataSourceEntity;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceException;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceItemUrlParser;
import com.pb.spectrum.edi.jdbc.runtime.JdbcCreateDataSourceWriter;
import com.pb.spectrum.edi.managers.config.JdbcDataSourceManager;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReader;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceRuntimeException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcDataSourceManagerImpl implements JdbcDataSourceManager {

	private static final Logger logger = LoggerFactory.getLogger(JdbcDataSourceManagerImpl.class);

	/**
	 * Row cap for getSchema and readRecords: a requested maxRows above it, or zero or below, is
	 * replaced by it.
	 */
	private static final int MAX_PARSE_RECORDS = 50;

	private DataSourceFactory dataSourceFactory;

	private DataSourceBrowser dataSourceBrowser;

	private DataSourceReaderFactory dataSourceReaderFactory;

	private DataMapFactory dataMapFactory;

	public void setDataSourceFactory(DataSourceFactory dsFactory) {
		this.dataSourceFactory = dsFactory;
	}

	public void setDataSourceBrowser(DataSourceBrowser dataSourceBrowser) {
		this.dataSourceBrowser = dataSourceBrowser;
	}

	public void setDataSourceReaderFactory(DataSourceReaderFactory dataSourceReaderFactory) {
		this.dataSourceReaderFactory = dataSourceReaderFactory;
	}

	public void setDataMapFactory(DataMapFactory dataMapFactory) {
		this.dataMapFactory = dataMapFactory;
	}

	@Override
	public Set<String> browseForRead(String connection, String path, String filter) throws JdbcDataSourceException {
		// A LinkedHashSet keeps the browser's order and collapses items that share a name into one
		// entry.
		Set<String> jdbcDataSourceItems = new LinkedHashSet<>();
		try {
			Connection conn = dataSourceFactory.createDataSource(connection, null).getConnection();
			Set<DataSourceItem> dataSourceItems = dataSourceBrowser.browseForRead(conn, path, filter);
			for (DataSourceItem item : dataSourceItems) {
				jdbcDataSourceItems.add(item.getName());
			}
		} catch (SQLException e) {
			// Only the message is carried over; the SQLException itself is not attached as a
			// cause.
			throw new JdbcDataSourceException(e.getMessage());
		}
		return jdbcDataSourceItems;
	}
	
	@Override
	public Set<DataSourceItem> browseForReadSchema(String connection, String  path, String filter) throws JdbcDataSourceException {
		Connection conn = null;
		Set<DataSourceItem> jdbcDataSourceItems = new LinkedHashSet<>();
		Set<DataSourceItem> dataSourceItems;
		try {
			conn = dataSourceFactory.createDataSource(connection, null).getConnection();
			dataSourceItems = dataSourceBrowser.browseForRead(conn, path, filter);	
				
		} catch (SQLException e) {
			throw new JdbcDataSourceException(e.getMessage());
		}finally {
			// closeQuietly swallows close errors, so a failing close cannot replace the returned
			// items or the exception already being thrown.
			DbUtils.closeQuietly(conn);
		}
		return dataSourceItems;
	}

	@Override
	public Set<String> browseForWrite(String connection, String path, String filter) throws JdbcDataSourceException {
		Set<String> jdbcDataSourceItems = new LinkedHashSet<>();
		try {
			Connection conn = dataSourceFactory.createDataSource(connection, null).getConnection();
			// Same flow as browseForRead, but the browser is asked for items that can be written
			// to.
			Set<DataSourceItem> dataSourceItems = dataSourceBrowser.browseForWrite(conn, path, filter);
			for (DataSourceItem item : dataSourceItems) {
				jdbcDataSourceItems.add(item.getName());
			}
		} catch (SQLException e) {
			throw new JdbcDataSourceException(e.getMessage());
		}
		return jdbcDataSourceItems;
	}

	@Override
	public List<Field> loadEntityMetadata(String connection, String path) throws JdbcDataSourceException {
		Connection conn = null;
		List<Field> fieldsList;
		try {
			conn = dataSourceFactory.createDataSource(connection, null).getConnection();
			DataSourceEntity dataSourceEntity = dataSourceBrowser.loadEntityMetadata(conn, path);
			// The entity's field list is returned as the browser built it.
			fieldsList = dataSourceEntity.getFields();
		} catch (SQLException e) {
			throw new JdbcDataSourceException(e.getMessage());
		} finally {
			DbUtils.closeQuietly(conn);
		}
		return fieldsList;
	}

	@Override
	public List<JdbcField> getSchema(JdbcDataSourceReaderConfiguration config) throws DataSourceException {

		DataSourceReader reader = null;
		List<JdbcField> jdbcFields = null;
		try {
			int maxRows = config.getMaxRows();
			// The cap is written back into the caller's config. For example, 0 becomes 50, 200
			// becomes 50 and 10 stays 10.
			if (maxRows > MAX_PARSE_RECORDS || maxRows <= 0) {
				config.setMaxRows(MAX_PARSE_RECORDS);
			}
			assert (config.getMaxRows() >= 0);
			reader = dataSourceReaderFactory.create(config, null);
			// The reader must be initialised before getSchema is asked for.
			reader.init();
			jdbcFields = reader.getSchema();
		} catch (DataSourceException e) {
			// Rewrapped with the message only, so the original stack trace is not kept.
			throw new DataSourceException(e.getMessage());
		} finally {
			if (reader != null) {
				// Close failures are ignored so they cannot hide the schema or the exception from
				// the try block.
				try {
					reader.close();
				} catch (DataSourceException e) {
				}
			}
		}
		return jdbcFields;
	}

	@Override
	public List<DataMap> readRecords(JdbcDataSourceReaderConfiguration config) throws DataSourceException {
		List<DataMap> dataMaps = new ArrayList<>();
		DataSourceReader reader = null;
		try {
			if (logger.isTraceEnabled()) {
				logger.trace("readRecords: " + config);
			}
			int maxRows = config.getMaxRows();
			if (maxRows > MAX_PARSE_RECORDS || maxRows <= 0) {
				config.setMaxRows(MAX_PARSE_RECORDS);
			}
			assert (config.getMaxRows() >= 0);
			reader = dataSourceReaderFactory.create(config, null);
			reader.init();
			DataMap data;
			// Collects records until read() returns null, which ends the data.
			while ((data = reader.read()) != null) {
				dataMaps.add(data);
			}
		} catch (DataSourceException | RecordParseException e) {
			if (logger.isTraceEnabled()) {
				logger.trace("Error reading from data source: " + config + ": " + e.getMessage(), e);
			}
			throw new DataSourceException(e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (DataSourceException e) {
				}
			}
		}
		if (logger.isTraceEnabled()) {
			logger.trace("readRecords result=" + dataMaps);
		}
		return dataMaps;
	}

	@Override
	@Audit(module = "Data Integration", level = AuditLogger.Level.INFO, event = "Create", exceptionConvertsToError = true, objectId = "#config.databaseEntity", objectType = "DataSource Entity", tags = {
			"Configuration", "DataSource Entity" }, message = "Create DataSource Entity")
	public int createDataSourceEntity(final JdbcDataSourceWriterConfiguration config) throws JdbcDataSourceException {
		JdbcCreateDataSourceWriter createWriter = null;
		Connection connection = null;
		try {
			if (logger.isTraceEnabled()) {
				logger.trace("createDataSourceEntity: WS : " + config.getDatabaseEntity());
			}

			// The DataSource is kept in a local because the writer is given both it and the
			// connection.
			final DataSource dataSource = dataSourceFactory.createDataSource(config.getDataSourceConnectionName(),
					null);
			connection = dataSource.getConnection();
			DatabaseMetaData databaseMetaData = connection.getMetaData();

			// The parser splits the entity name using the database's schema support and identifier
			// quote string, so qualification follows the connected database.
			JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(config.getDatabaseEntity(),
					databaseMetaData.supportsSchemasInDataManipulation(),
					databaseMetaData.supportsSchemasInProcedureCalls(), databaseMetaData.getIdentifierQuoteString());

			// Only a table entity with output mode 3 goes on. Anything else throws
			// IllegalArgumentException, which the catch below turns into JdbcDataSourceException.
			if ((parser.isTable() == false) || (config.getOutputMode() != 3)) {
				throw new IllegalArgumentException("Invalid entity type: " + parser.getFolder());
			}

			createWriter = new JdbcCreateDataSourceWriter(config, connection, null, null, dataSource);
			// After init, the writer is given a single fresh, empty map from the factory.
			DataMap map = dataMapFactory.create();
			createWriter.init();
			createWriter.write(map);

			if (logger.isTraceEnabled()) {
				logger.trace("Done executing.");
			}
		} catch (Exception e) {
			if (logger.isTraceEnabled()) {
				logger.trace("Error creating table: " + config.getDatabaseEntity() + " : " + e.getMessage(), e);
			}
			throw new JdbcDataSourceException(e.getMessage());
		} finally {
			// The writer is closed before the connection it was given, and its close errors are
			// ignored.
			try {
				if (createWriter != null) {
					createWriter.close();
				}
			} catch (DataSourceException e) {
			}
			DbUtils.closeQuietly(connection);
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Done creating datasourceEntity " + config.getDatabaseEntity());
		}
		// Returns 1 on success; every failure throws instead.
		return 1;
	}

	@Override
	public String getSQLStatement(JdbcDataSourceReaderConfiguration config) throws JdbcDataSourceException {

		DataSourceReader reader = null;
		String sqlStatement = null;
		try {
			if (logger.isTraceEnabled()) {
				logger.trace("getSQLStatement: " + config);

			}
			assert (config != null);

			// The statement is read from the config only after the reader has been created and
			// initialised, so an init failure throws before it is read.
			reader = dataSourceReaderFactory.create(config, null);
			reader.init();
			sqlStatement = config.getSqlStatement();
		} catch (DataSourceException e) {
			if (logger.isTraceEnabled()) {
				logger.trace("Error reading from data source: " + config + ": " + e.getMessage(), e);
			}
			// Unlike the other methods, this one wraps the whole exception, so the cause is kept.
			throw new JdbcDataSourceException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (DataSourceException e) {
				}
			}
		}
		if (logger.isTraceEnabled()) {
			logger.trace("getSQLStatement result=" + sqlStatement);
		}
		assert (sqlStatement != null);
		return sqlStatement;
	}

	@Override
	public String getDatabaseProduct(String connection) {
		String productName = "";
		Connection conn = null;
		try {
			conn = dataSourceFactory.createDataSource(connection, null).getConnection();
			DatabaseMetaData metaData = conn.getMetaData();
			productName = metaData.getDatabaseProductName();
		} catch (SQLException e) {
			// The method declares no checked exceptions, so SQL failures are rethrown as the
			// unchecked DataSourceRuntimeException.
			throw new DataSourceRuntimeException(e);
		} finally {
			DbUtils.closeQuietly(conn);
		}
		return productName;
	}
}
