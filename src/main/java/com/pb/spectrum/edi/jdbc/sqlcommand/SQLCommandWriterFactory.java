/*
 * Builds the writer for a SQL command stage and keeps one JDBC connection per stage context, so
 * the pre, general and post writers of one run share it. create opens a connection through the
 * data source factory only when the context has none or its connection is closed, then picks the
 * writer by the configuration's concrete type. The map entry is dropped once the last writer of
 * the sequence is built: by the general writer when no post statement is set, otherwise by the
 * post writer. accepts should be asked first, because create casts the configuration without
 * checking it.
 */
package com.pb.spectrum.edi.jdbc.sqlcommand;

import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.ServerDataSourceWriterFactory;
import com.pb.spectrum.iosdk.datasource.sqlcommand.GeneralSQLCommandConfiguration;
import com.pb.spectrum.iosdk.datasource.sqlcommand.PostSQLCommandConfiguration;
import com.pb.spectrum.iosdk.datasource.sqlcommand.PreSQLCommandConfiguration;
import com.pb.spectrum.iosdk.datasource.sqlcommand.SQLCommandConfiguration;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 初始化 SQLCommand 对应的 DataSourceWriter
 */
public class SQLCommandWriterFactory implements ServerDataSourceWriterFactory {
	private static final Log log = LogFactory
			.getLog(SQLCommandWriterFactory.class);
	// 通过连接名拿到一个 DataSource
	private DataSourceFactory dataSourceFactory;
	/**
	 * Keyed by stage context; Hashtable rejects null keys and values, so a null context or a null
	 * connection throws NullPointerException here.
	 */
	private Map<StageContext, Connection> stageConnection =  new Hashtable<>();
	
	/**
	 * Must be called before create, otherwise creating the data source fails with a
	 * NullPointerException.
	 */
	public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
		this.dataSourceFactory = dataSourceFactory;

	}

	@Override
	public DataSourceWriter create(DataSourceWriterConfiguration configuration,
			StageContext stageContext) throws DataSourceException {
		// 获取运行时配置参数
		Map options = stageContext.getOptions();		
		if (log.isTraceEnabled()) {
			log.trace("In SQLCommandWriterFactory create ");
		}
		
		DataSourceWriter specificSqlCommandWriter ;
		SQLCommandConfiguration sqlCommandConfiguration;
		//	通过连接名拿到一个 JDBC Datasource，通过它获取数据库链接 Connection 并保存在 Map 中
		//  为了在 Pre/Post 使用，如果 Map 中已经存在且未关闭则不需要创建
		try {			
			sqlCommandConfiguration = (SQLCommandConfiguration) configuration;
			// isClosed can itself throw SQLException, which is wrapped below just like a failure
			// to connect.
			if  (!stageConnection.containsKey(stageContext) || (stageConnection.get(stageContext)).isClosed() ) {
				DataSource dataSource = dataSourceFactory.createDataSource(
					sqlCommandConfiguration.getConnectionName(), options);
				Connection connection = dataSource.getConnection();
				stageConnection.put(stageContext, connection);				
			}

		} catch (SQLException e) {

			// Callers see only the writer framework's checked exception, with the SQL error as its
			// cause.
			throw new DataSourceException(e);
		}

		// 在 writer Factory 中持有 connection，供 Pre/General/Post 共用
		if (sqlCommandConfiguration instanceof PreSQLCommandConfiguration) { // Pre SQL数据源
			// The connection stays in the map after this, so the general and post writers created
			// later for the same context reuse it.
			specificSqlCommandWriter = new SQLCommandPreWriter(
					sqlCommandConfiguration, stageConnection.get(stageContext));
			
		} else if (sqlCommandConfiguration instanceof GeneralSQLCommandConfiguration) { 
			//General SQL数据源，当没有 Post SQL 时，从 Map 中移除 connection
			DataMapFactory dataMapFactory = stageContext.getInterface(DataMapFactory.class);			
			specificSqlCommandWriter = new SQLCommandGeneralWriter(
					sqlCommandConfiguration, stageConnection.get(stageContext), dataMapFactory);
			// A blank post statement means no post writer will follow, so the entry is released
			// now; the connection has already been handed to the writer above.
			if (StringUtils.isBlank(sqlCommandConfiguration.getPostSQLStatement())) {
					stageConnection.remove(stageContext);
			}
			
		} else if (sqlCommandConfiguration instanceof PostSQLCommandConfiguration) { 
			// Post SQL数据源
			specificSqlCommandWriter = new SQLCommandPostWriter(
					sqlCommandConfiguration, stageConnection.get(stageContext));
			// The post writer ends the sequence, so the next create for this context opens a fresh
			// connection.
			stageConnection.remove(stageContext);
		} else {
			// Any other configuration subtype is handled like a general one, but its entry is left
			// in the map for reuse.
			DataMapFactory dataMapFactory = stageContext.getInterface(DataMapFactory.class);			
			specificSqlCommandWriter = new SQLCommandGeneralWriter(
					sqlCommandConfiguration, stageConnection.get(stageContext), dataMapFactory);
		}
		
		return specificSqlCommandWriter;

	}

	@Override
	public boolean accepts(DataSourceWriterConfiguration configuration) {
		if (log.isTraceEnabled()) {
			log.trace("In SQLCommandWriterFactory accepts ");
		}

		if (configuration == null) {
			throw new IllegalArgumentException(
					"configuration cannot be null");
		}

		// True for SQLCommandConfiguration and its subclasses; a null configuration is rejected
		// with an exception rather than answered with false.
		return SQLCommandConfiguration.class.isAssignableFrom(configuration
				.getClass());
	}	
	
}
