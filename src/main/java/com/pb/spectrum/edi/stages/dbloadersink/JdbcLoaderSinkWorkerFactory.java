/*
 * Picks the JDBC loader worker for a loader configuration. Only a PostgresLoaderSinkConfiguration
 * gets a worker, a PostgresJdbcLoaderSinkWorker built from the configuration, data source factory
 * and multi-instance context.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.iosdk.datasource.dbloadersink.JdbcLoaderConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.PostgresLoaderSinkConfiguration;

import java.util.Map;

/**
 * 
 * This class is a factory class, which is called in order to create
 * JdbcLoaderSinkWorker object
 *
 */
public class JdbcLoaderSinkWorkerFactory {

	public static JdbcLoaderSinkWorker createJdbcLoaderSinkWorker(JdbcLoaderConfiguration jdbcLoaderConfiguration,
			DataSourceFactory dataSourceFactory, Map multiInstanceContext) {
		JdbcLoaderSinkWorker jdbcLoaderSinkWorker = null;
		if(jdbcLoaderConfiguration instanceof PostgresLoaderSinkConfiguration){
			jdbcLoaderSinkWorker = new PostgresJdbcLoaderSinkWorker(jdbcLoaderConfiguration, dataSourceFactory, multiInstanceContext);
		}
		// Any other configuration type leaves the result null, so callers must check it before
		// use.
		return jdbcLoaderSinkWorker;
	}

}
