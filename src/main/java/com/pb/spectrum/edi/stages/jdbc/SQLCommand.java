package com.pb.spectrum.edi.stages.jdbc;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.annotations.DataflowStage;
import com.pb.spectrum.api.datetime.DateTime;
import com.pb.spectrum.edi.jdbc.runtime.StageRuntimeOptions;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterFactory;
import com.pb.spectrum.iosdk.datasource.RejectedRecordCountException;
import com.pb.spectrum.iosdk.datasource.RejectedRecordException;
import com.pb.spectrum.iosdk.datasource.StageOption;
import com.pb.spectrum.iosdk.datasource.sqlcommand.GeneralSQLCommandConfiguration;
import com.pb.spectrum.iosdk.datasource.sqlcommand.PostSQLCommandConfiguration;
import com.pb.spectrum.iosdk.datasource.sqlcommand.PreSQLCommandConfiguration;

import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * SqlCommand Stage
 * 
 */
@DataflowStage(
		name = "sqlcommand", 
		isPalette = true, 
		isService = false, 
		isPassthrough = true, 
		allowDynamicInputPorts = false, 
		allowDynamicOutputPorts = false, 
		isReportable = false, 
		remotable = false, 
		settingsClass = SQLCommandSettings.class)
public class SQLCommand implements Stage {
	private DataSourceWriterFactory dataSourceWriterFactory;
	/**
	 * Matches a "#{name}" placeholder and captures the name, which may hold any character except
	 * '}'. For example, "where id = #{ID}" yields the name "ID".
	 */
	private static final Pattern PARAMETER_PATTERN_RUNTIME = Pattern
			.compile("\\#\\{([^}]+)\\}");
	/**
	 * Keys in the map shared by all runtime instances. PRE_SQL_RUN and POST_SQL_RUN mark a step as
	 * already taken so it runs once, and PRE_SQL_ERROR carries the pre-SQL failure message to the
	 * other instances.
	 */
	private static final String PRE_SQL_RUN = "PRE_SQL_RUN";
	private static final String POST_SQL_RUN = "POST_SQL_RUN";
	/**
	 * The first instance stores 0 and each later one adds 1, so N instances count up to N-1.
	 * postSQLRun counts down, and -1 means every instance has arrived. For example, with three
	 * instances the count goes 0, 1, 2, then 1, 0, -1.
	 */
	private static final String THREAD_COUNTER = "Thread Counter";
	private static final String PRE_SQL_ERROR ="PRE_SQL_ERROR";
	public void setDataSourceWriterFactory(
			DataSourceWriterFactory dataSourceWriterFactory) {
		this.dataSourceWriterFactory = dataSourceWriterFactory;
	}
	/**
	 * Main execute method for SqlCommand Stage
	 */
	public void execute(StageContext context) throws StageException {
		DataSourceWriter dataSourceWriter = null;
		int numInputPorts = context.getNumberInputPorts();
		if (numInputPorts != 1) {
			throw new StageException("Invalid number of input ports ["
					+ String.valueOf(numInputPorts) + "] on SqlCommand stage.");
		}

		int numOutputPorts = context.getNumberOutputPorts();
		if (numOutputPorts != 2) {
			throw new StageException("Invalid number of output ports ["
					+ String.valueOf(numOutputPorts) + "] on SqlCommand stage.");
		}

		// Port 0 passes each input record through, and port 1 receives one error row per rejected
		// record.
		InputPort inputPort = context.getInputPort(0);
		OutputPort outputPort = context.getOutputPort(0);
		OutputPort errorPort = context.getOutputPort(1);

		String jobIdStr = context.get("JobID");
		String username = context.get("CurrentUser");

		// Getting settings objects from general, pre and post connection classes
		SQLCommandSettings settings = (SQLCommandSettings) context.getSettings();
		// Each build call copies the parsed settings into the same objects again, so runtime
		// overrides from an earlier run are reset before setRuntimeOptions applies them anew.
		PreSQLCommandConfiguration preSQLCommandConfiguration = settings.buildPreConfiguration();
		GeneralSQLCommandConfiguration generalSQLCommandConfiguration = settings.buildGeneralConfiguration();
		PostSQLCommandConfiguration postSQLCommandConfiguration = settings.buildPostConfiguration();
		
		// checking multiple runtime	
		checkMultipleRuntimeError(context, preSQLCommandConfiguration,
				generalSQLCommandConfiguration, postSQLCommandConfiguration);
	
		// setting run time options
		setRuntimeOptions(preSQLCommandConfiguration,	generalSQLCommandConfiguration, postSQLCommandConfiguration,
				context.getOptions());

		// Preprocessing SQL statements
		// Running Pre-SQL statement with multiple runtime instances check
		dataSourceWriter = preSQLRun(context, dataSourceWriter,
				preSQLCommandConfiguration);
		
		// Running General SQL statement	
		try {
			// preSQLRun must come first because it registers this instance in THREAD_COUNTER,
			// which both the catch below and postSQLRun count down.
			dataSourceWriter = generalSQLRun(context, dataSourceWriter, inputPort,
					outputPort, errorPort, jobIdStr, username,
					generalSQLCommandConfiguration);
		} catch (StageException e) {
			// A failed instance leaves the count of running instances, so
			// that the others do not wait for it before the post-SQL
			Map multiInstanceContext = context.getMultiInstanceContext();
			// The counter is only waited on when a post-SQL statement exists, so it is adjusted
			// only in that case, matching postSQLRun.
			if (multiInstanceContext != null && StringUtils.isNotBlank(postSQLCommandConfiguration.getPostSQLStatement())) {
				synchronized (multiInstanceContext) {
					multiInstanceContext.put(THREAD_COUNTER, (Integer) multiInstanceContext.get(THREAD_COUNTER) - 1);
					// Wakes instances waiting in postSQLRun so they check the lowered count.
					multiInstanceContext.notifyAll();
				}
			}
			throw e;
		}

		// Running Post-SQL statement with multiple runtime instances check
		postSQLRun(context, dataSourceWriter, postSQLCommandConfiguration);
	}

	/**
	 * Checking the multiple instance value is set to ON with using the Connection Name
	 * Option is required check before calling the pre,general,post SQL method
	 * 
	 * @param stageContext
	 * @param preSQLCommandConfiguration
	 * @param generalSQLCommandConfiguration
	 * @param postSQLCommandConfiguration
	 * @throws StageException
	 */
	private void checkMultipleRuntimeError(StageContext stageContext,
			PreSQLCommandConfiguration preSQLCommandConfiguration,
			GeneralSQLCommandConfiguration generalSQLCommandConfiguration,
			PostSQLCommandConfiguration postSQLCommandConfiguration)
			throws StageException {

		// Multiple runtime instance option value
		boolean ismultipleRuntime = stageContext.getMultiInstanceContext() != null;

		// If required options are not set correctly for multiple runtime
		// instances, the processes is stopped by throwing exception
		if (ismultipleRuntime) {
			// With several instances, a failure must not end the dataflow, and pre- and post-SQL
			// must use auto-commit.
			if (!generalSQLCommandConfiguration.isIgnoreError()) {
				throw new StageException(
						"Please use Do not terminate dataflow on error option for multiple runtime option.");
			}

			// Pre-SQL runs in only one instance, and preSQLSingleRun closes its writer only when
			// auto-commit is set.
			if (preSQLCommandConfiguration.getPreSQLStatement() != null
					&& !preSQLCommandConfiguration.getPreSQLStatement()
							.isEmpty()
					&& !preSQLCommandConfiguration.isAutoCommitPreSQL()) {
				throw new StageException(
						"Please use pre-SQL Autocomit option checked for multiple runtime option.");
			}
			
			if (postSQLCommandConfiguration.getPostSQLStatement() != null
					&& !postSQLCommandConfiguration.getPostSQLStatement()
							.isEmpty()
					&& !postSQLCommandConfiguration.isAutoCommitPostSQL()) {
				throw new StageException(
						"Please use post-SQL Autocomit option checked for multiple runtime option.");
			}
		}
	}

	/**
	 * This method executes general sql statement 
	 * @param context
	 * @param dataSourceWriter
	 * @param inputPort
	 * @param outputPort
	 * @param errorPort
	 * @param jobIdStr
	 * @param username
	 * @param generalSQLCommandConfiguration
	 * @return
	 * @throws StageException
	 */
	private DataSourceWriter generalSQLRun (StageContext context,DataSourceWriter dataSourceWriter, InputPort inputPort,OutputPort outputPort, OutputPort errorPort, String jobIdStr, String username,GeneralSQLCommandConfiguration generalSQLCommandConfiguration) throws StageException
	{
		// Run the SQL Command statement if present
		if (StringUtils.isNotBlank(generalSQLCommandConfiguration.getSqlStatement())) {

			// Used to build the error rows for rejected records.
			DataMapFactory dataMapFactory = context
					.getInterface(DataMapFactory.class);
			// To hold data to be written to the dataSource.
			DataMap data = null;
			try {
				// Creating dataSourceWriter
				dataSourceWriter = this.dataSourceWriterFactory.create(
						generalSQLCommandConfiguration, context);
				dataSourceWriter.init();

				// read() runs before the cancel check, so on cancel one record may be read and
				// then neither written nor passed on.
				while ((data = inputPort.read()) != null
						&& !context.isCancelled()) {

					try {
						// Writing each row to target
						dataSourceWriter.write(data);

					} catch (RejectedRecordException e) {
						try {
							// A rejected record goes to the error port and is still passed to the
							// output port below.
							handleRejectedRecords(dataMapFactory,
									jobIdStr, data, username, e,
									errorPort);
						} catch (RejectedRecordException e1) {
							// A rejected-count exception ends the stage here.
							throw new StageException(e1.getMessage());
						}
					} catch (DataSourceException e) {
						throw new StageException(e);
					}

					if (!context.isCancelled()) {
						outputPort.write(data);
					}
				}

			} catch (Exception e) {
				// Every failure surfaces as a StageException, and a StageException raised above is
				// wrapped once more.
				throw new StageException(e);
			} finally {
				// An exception thrown from this finally block replaces any exception already
				// leaving the try block.
				if (dataSourceWriter != null) {

					try {

						dataSourceWriter.close();

					} catch (RejectedRecordException e) {
						try {
							// After the input is exhausted, data is null, so the error rows come
							// only from the exception data.
							handleRejectedRecords(dataMapFactory,
									jobIdStr, data, username, e,
									errorPort);
						} catch (RejectedRecordException e1) {
							throw new StageException(e1);
						}
					
					} catch (DataSourceException e) {
						throw new StageException(e);
					}

				}
			}
		}
		// With a blank statement, the writer passed in is returned unchanged.
		return dataSourceWriter;
	}
	
	/**
	 * Method is used to execute pre SQL statements and maintain the count of
	 *  number of running instances.
	 * 
	 * @param context
	 * @param dataSourceWriter
	 * @param preSQLCommandConfiguration
	 * @return
	 * @throws StageException
	 */
	public DataSourceWriter preSQLRun(StageContext context,
			DataSourceWriter dataSourceWriter,
			PreSQLCommandConfiguration preSQLCommandConfiguration)
			throws StageException {
		Map multiInstanceContext = context.getMultiInstanceContext();
		// Both branches register this instance in THREAD_COUNTER, so the count is complete even
		// without pre-SQL.
		if (StringUtils.isNotBlank(preSQLCommandConfiguration.getPreSQLStatement()))
		{
			// If running with multiple instances
			if (multiInstanceContext != null) {

				synchronized (multiInstanceContext) {
					Integer counter = 0;
					if (multiInstanceContext.get(THREAD_COUNTER) != null) {
						counter = (Integer) multiInstanceContext
								.get(THREAD_COUNTER);
						counter++;
					}
					multiInstanceContext.put(THREAD_COUNTER, counter);

					// If PRE_SQL_RUN does not exist then the pre-SQL run is
					// started - synchronisation in multiple threads
					// If PRE_SQL_RUN exists then the actual pre-SQL run is
					// skipped
					if (multiInstanceContext.get(PRE_SQL_RUN) == null) {

						// The flag is set before running, so a failed pre-SQL still counts as
						// taken and is never retried by another instance.
						multiInstanceContext.put(PRE_SQL_RUN, true);

						try {
							// This runs while holding the shared lock, so the other instances
							// block until pre-SQL has finished.
							dataSourceWriter = preSQLSingleRun(context,
									dataSourceWriter, preSQLCommandConfiguration);
						} catch (Exception e) {
							// Stored so that every later instance fails with the same message.
							multiInstanceContext.put(PRE_SQL_ERROR,e.getMessage());
							// Precise rethrow applies: the try block only throws StageException or
							// unchecked exceptions.
							throw e;
						}
					}
					else if (multiInstanceContext.get(PRE_SQL_ERROR) !=null){
						// Instances arriving after a failed pre-SQL stop here instead of running
						// the general SQL.
						throw new StageException (multiInstanceContext.get(PRE_SQL_ERROR).toString());		
					}
				}
			}

			// Run without multiple instance
			else {
				dataSourceWriter = preSQLSingleRun(context, dataSourceWriter, preSQLCommandConfiguration);
			}

		}
		else
		// No Pre-SQL statement in datasource config, will not run pre-sql
		// statement.
		{
			if (multiInstanceContext != null) {
				synchronized (multiInstanceContext) {
					Integer counter = 0;
					if (multiInstanceContext.get(THREAD_COUNTER) != null) {
						counter = (Integer) multiInstanceContext
								.get(THREAD_COUNTER);
						counter++;
					}
					multiInstanceContext.put(THREAD_COUNTER, counter);
				}
			}
		}

		return dataSourceWriter;
	}
	
	
	/**This method executes pre sql command statement
	 * 
	 * @param context
	 * @param dataSourceWriter
	 * @param preSQLCommandConfiguration
	 * @return
	 * @throws StageException
	 */
	public DataSourceWriter preSQLSingleRun(StageContext context,
			DataSourceWriter dataSourceWriter,
			PreSQLCommandConfiguration preSQLCommandConfiguration)
			throws StageException {
	
		try {
			try {
				// write(null) executes the statement once without any input row.
				dataSourceWriter = dataSourceWriterFactory.create(preSQLCommandConfiguration, context);
				dataSourceWriter.init();
				dataSourceWriter.write(null);
	
			} catch (DataSourceException e1) {
				throw new StageException(e1);
			} 
		} catch (Throwable e) {
			try {
				if (dataSourceWriter != null && preSQLCommandConfiguration.isAutoCommitPreSQL()) {
					dataSourceWriter.close();
				}
			} catch (DataSourceException e1) {
				throw new StageException(e1);
			}
			// Precise rethrow: only StageException or unchecked exceptions can reach here.
			throw e;
		}

				// Without auto-commit, the writer is returned unclosed.
				try {
					if (preSQLCommandConfiguration.isAutoCommitPreSQL()) {
						dataSourceWriter.close();
					}
				} catch (DataSourceException e) {
					throw new StageException(e);
				}
			

		return dataSourceWriter;
	}

	/**
	 * Method is used to execute Post SQL statements and maintain the count of
	 * running instances.
	 * 
	 * @param context
	 * @param dataSourceWriter
	 * @param postSQLCommandConfiguration
	 * @throws StageException 
	 */
	public void postSQLRun(StageContext context,DataSourceWriter dataSourceWriter, PostSQLCommandConfiguration postSQLCommandConfiguration) throws StageException
	{
		if (StringUtils.isNotBlank(postSQLCommandConfiguration.getPostSQLStatement()))
		{
			// Run with multiple instance
			Map multiInstanceContext = context.getMultiInstanceContext();
			try {
				// THREAD_COUNTER is always present here, because preSQLRun stores it whenever the
				// shared map exists.
				if (multiInstanceContext != null) {
					synchronized (multiInstanceContext) {
						// Decrease Counter with each running instance
						int threadCounter = (Integer) multiInstanceContext
								.get(THREAD_COUNTER);
						// For example, with a count of 2, three arrivals lower it to 1, 0 and -1,
						// and only the third arrival runs post-SQL.
						threadCounter--;
						multiInstanceContext.put(THREAD_COUNTER, threadCounter);

						// Post-SQL statement will get run once, by last running
						// instance in case of multiple instance
						if (threadCounter != -1) {
							// The loop re-checks after every wake-up, including spurious ones.
							while ((Integer) multiInstanceContext.get(THREAD_COUNTER) != -1) {
								multiInstanceContext.wait();
							}
						} else {
							// Waiters cannot re-enter the monitor until this block exits, so they
							// return only after post-SQL is done.
							multiInstanceContext.notifyAll();
							// Ensures post-SQL runs at most once per shared map.
							if (multiInstanceContext.get(POST_SQL_RUN) == null) {
								multiInstanceContext.put(POST_SQL_RUN, true);
								dataSourceWriter = postSQLSingleRun(context,
										postSQLCommandConfiguration);
							}
						}
					}
				}
				// Run Without multiple instance
				else {

					dataSourceWriter = postSQLSingleRun(context,
							postSQLCommandConfiguration);

				}
			} catch (InterruptedException e1) {
				// An interrupt while waiting ends the stage.
				throw new StageException(e1);
			}
		}
	}
	
	/**
	 * Method is used to execute post sql command statement
	 * 
	 * @param context
	 * @param postSQLCommandConfiguration
	 * @return
	 * @throws StageException
	 */
	private DataSourceWriter postSQLSingleRun (StageContext context,PostSQLCommandConfiguration postSQLCommandConfiguration) throws StageException
	{
		DataSourceWriter dataSourceWriter = null;
		try {
			try {
				dataSourceWriter = this.dataSourceWriterFactory.create(
						postSQLCommandConfiguration, context);
				dataSourceWriter.init();
				// write(null) executes the post-SQL statement once without any input row.
				dataSourceWriter.write(null);

			} catch (DataSourceException e) {
				throw new StageException(e);
			}
		} catch (Throwable e) {
			try {

				if (dataSourceWriter != null) {
					dataSourceWriter.close();
				}
			} catch (DataSourceException e1) {
				throw new StageException(e1);
			}
			throw e;
		}

		// Unlike pre-SQL, this writer is always closed, and the returned writer is already closed.
		try {
			if (dataSourceWriter != null) {
				dataSourceWriter.close();
			}
		} catch (DataSourceException e) {
			throw new StageException(e);
		}
		return dataSourceWriter;
	}
	

	/**
	 * @param preSQLCommandConfiguration
	 * @param generalSQLCommandConfiguration
	 * @param postSQLCommandConfiguration
	 * @param options
	 */
	private void setRuntimeOptions(
			PreSQLCommandConfiguration preSQLCommandConfiguration,
			GeneralSQLCommandConfiguration generalSQLCommandConfiguration,
			PostSQLCommandConfiguration postSQLCommandConfiguration,
			Map<String, String> options) {

		// With no options, statements keep their configured text, including any unresolved
		// placeholders.
		if (options != null) {

			// update PreSQLCommandConfiguration. with runtime value
			if (options.containsKey(StageRuntimeOptions.PreSqlCommand
					.getValue())) {
				// Overrides are applied before placeholder substitution, so override text may
				// contain placeholders of its own.
				preSQLCommandConfiguration
						.setPreSQLStatement(options
								.get(StageRuntimeOptions.PreSqlCommand
										.getValue()));
			}
			// update SqlCommand with runtime value
			if (options.containsKey(StageRuntimeOptions.SqlCommand.getValue())) {
				generalSQLCommandConfiguration.setSqlStatement(options
						.get(StageRuntimeOptions.SqlCommand.getValue()));
			}

			// update PostSQLCommandConfiguration with runtime value
			if (options.containsKey(StageRuntimeOptions.PostSqlCommand
					.getValue())) {
				postSQLCommandConfiguration.setPostSQLStatement(options
						.get(StageRuntimeOptions.PostSqlCommand.getValue()));
			}

			// update PreSQLCommandConfiguration, PostSQLCommandConfiguration
			// and GeneralSQLCommandConfiguration with runtime value
			if (options.containsKey(StageRuntimeOptions.ConnectionName
					.getValue())) {
				// One runtime connection name replaces the connection of all three steps.
				String connectionName = options
						.get(StageRuntimeOptions.ConnectionName.getValue());
				preSQLCommandConfiguration.setConnectionName(connectionName);
				generalSQLCommandConfiguration.setConnectionName(connectionName);
				postSQLCommandConfiguration.setConnectionName(connectionName);
			}

			// stageOptions from generalSQLConfiguration
			StageOption[] stageOptions = generalSQLCommandConfiguration
					.getStageOptions();

			// update preSQLCommand
			String updatedPresqlQuery = replaceRuntimeParameter(
					preSQLCommandConfiguration.getPreSQLStatement(), options,
					stageOptions);
			// All three statements take missing values from the stage options of the general
			// configuration.
			preSQLCommandConfiguration.setPreSQLStatement(updatedPresqlQuery);

			// update generalSqlCommand
			String updatedgeneralsqlQuery = replaceRuntimeParameter(
					generalSQLCommandConfiguration.getSqlStatement(), options,
					stageOptions);
			generalSQLCommandConfiguration.setSqlStatement(updatedgeneralsqlQuery);
			
			// update postSQLCommand
			String updatedPostQuery = replaceRuntimeParameter(
					postSQLCommandConfiguration.getPostSQLStatement(), options,
					stageOptions);
			postSQLCommandConfiguration.setPostSQLStatement(updatedPostQuery);
		}

	}
	
	/**
	 * Method to replace runtime parameter
	 * 
	 * @param sqlStatement
	 * @param options
	 * @param stageOptions
	 * @return
	 */
	private String replaceRuntimeParameter(String sqlStatement,
			Map<String, String> options, StageOption[] stageOptions) {
		// A null statement stays null, so a missing pre- or post-SQL remains missing.
		if (sqlStatement == null) {
			return null;
		}
		Matcher matcher = PARAMETER_PATTERN_RUNTIME
				.matcher(sqlStatement);
		StringBuffer updatedQuery = new StringBuffer();
		while (matcher.find()) {
			String parameterName = matcher.group(1);
			// A runtime option takes precedence over a stage-option default.
			String parameterValue = options.get(parameterName);
			if (parameterValue != null) {
				// quoteReplacement keeps '$' and '\' in the value as literal text.
				matcher.appendReplacement(updatedQuery, Matcher.quoteReplacement(parameterValue));
				continue;
			}
			// if parameterValue is null then lookup for defaultValue in
			// stageOptions
			if (stageOptions != null) {
				// The first option whose key matches exactly (case-sensitive) and has a non-null
				// default is used.
				for (StageOption stageOption : stageOptions) {
					if (stageOption.getKey().compareTo(parameterName) == 0
							&& stageOption.getDefaultValue() != null) {
						matcher.appendReplacement(updatedQuery,
								Matcher.quoteReplacement(stageOption.getDefaultValue()));
						break;
					}
				}
			}
		}
		// A placeholder with neither a value nor a default is copied unchanged, for example "#{X}"
		// stays "#{X}".
		matcher.appendTail(updatedQuery);

		return updatedQuery.toString();

	}

	
	/**
	 * writes all the rejected record into error port along with JobId and UserName
	 * 
	 * @param dataMapFactory
	 * @param jobIdStr
	 * @param dataMap
	 * @param username
	 * @param e
	 * @param errorPort
	 * @throws RejectedRecordException
	 */
	
	private void handleRejectedRecords(DataMapFactory dataMapFactory, String jobIdStr,
			DataMap dataMap,
			String username, RejectedRecordException e, OutputPort errorPort)
			throws RejectedRecordException {
		RejectedRecordException currentException = e;
		RejectedRecordException maxOrSyntaxException = null;
		DataMap recordDataMap = dataMap;
	
		// One timestamp is shared by all rows of this exception chain.
		DateTime currentDateTime = new DateTime(new Date());
		if (currentException.getNextException() != null) {
			recordDataMap = null;
		}

		// One error row is written for each exception in the chain.
		for (; currentException != null; currentException = currentException
				.getNextException()) {
			DataMap data = dataMapFactory.create();
			data.put("JobID", jobIdStr);
			data.put("Reason", currentException.getMessage());
			// Exception data may overwrite JobID and Reason, while Username and Timestamp are
			// written after it and always win.
			data.putAll(currentException.getExceptionData());

			data.put("Username", username);
			data.put("Timestamp", currentDateTime);
			errorPort.write(data);

			// Rows for earlier exceptions in the chain are already written. For example, "limit
			// reached;details" is rethrown as "limit reached".
			if (currentException instanceof RejectedRecordCountException) {
				// keep only the part of the message before the first ';'
				maxOrSyntaxException = new RejectedRecordCountException(
						currentException.getMessage().split(";")[0]);

				throw maxOrSyntaxException;
			}
			
			
		}
	}
}
