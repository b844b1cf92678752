/*
 * Loader for JDBC targets. initWorker gets a worker from JdbcLoaderSinkWorkerFactory, passing the
 * stage's multi-instance context, initializes it and returns it ready for writes. format escapes
 * each value before it goes into the row text.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.DataSourceFactory;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.iosdk.datasource.dbloadersink.JdbcLoaderConfiguration;

import org.apache.commons.lang.StringUtils;

/**
 * JDBC Loader implementation
 * 
 */
class JdbcLoader extends Loader {

	private JdbcLoaderConfiguration configuration = null;
	private DataSourceFactory dataSourceFactory = null;
	private StageContext stageContext = null;

	public JdbcLoader(StageContext stageContext, DataSourceFactory dataSourceFactory, JdbcLoaderConfiguration configuration) {
		this.configuration = configuration;
		this.dataSourceFactory = dataSourceFactory;
		this.stageContext = stageContext;
	}
	@Override
	public DBLoaderSinkWorker initWorker() throws StageException {
		DBLoaderSinkWorker jdbcSinkWorker =JdbcLoaderSinkWorkerFactory.createJdbcLoaderSinkWorker(this.configuration, dataSourceFactory, stageContext.getMultiInstanceContext());
		try {
			jdbcSinkWorker.init();
		} catch (DBLoaderWorkerException e) {
			// An init failure is rethrown as StageException, so DBLoader.execute never receives a
			// worker whose init failed.
			throw new StageException(e);
		}
		return jdbcSinkWorker;
	}

	/**
	 * In COPY's text format a backslash, the delimiter, a newline or a carriage return in a value is escaped.
	 */
	@Override
	protected String format(Object value) {
		// replaceEach scans the text once, so inserted backslashes are not escaped again: a,
		// newline, b becomes a, backslash, n, b. A null value becomes the text null.
		return StringUtils.replaceEach(String.valueOf(value), new String[] {"\\", "\u001f", "\n", "\r"},
				new String[] {"\\\\", "\\\u001f", "\\n", "\\r"});
	}


}
