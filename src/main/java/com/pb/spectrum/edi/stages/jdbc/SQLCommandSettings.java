/*
 * Holds the stage settings read from XML and derives the three per-phase configurations (pre,
 * general, post) that the stage runs with. initialize must run first: it parses the XML through
 * SQLCommandSettingsBuilder and creates the empty pre, post and general objects, which the build
 * methods then fill from the parsed configuration. asXML writes the parsed configuration back out
 * with JAXB. Parse and validation failures come back as errors in the returned results rather than
 * as exceptions.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.iosdk.datasource.sqlcommand.GeneralSQLCommandConfiguration;
import com.pb.spectrum.iosdk.datasource.sqlcommand.PostSQLCommandConfiguration;
import com.pb.spectrum.iosdk.datasource.sqlcommand.PreSQLCommandConfiguration;
import com.pb.spectrum.iosdk.datasource.sqlcommand.SQLCommandConfiguration;

import java.io.StringWriter;
import java.io.Writer;

import javax.xml.bind.JAXB;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * SQLCommandSettings: used for creating specific settings for Pre sql Command
 * ,sql command and post sql command
 * 
 */

public class SQLCommandSettings implements Settings {

	private SQLCommandConfiguration sqlCommandConfiguration = null;
	private PreSQLCommandConfiguration preConfiguration = null;
	private PostSQLCommandConfiguration postConfiguration = null;
	private GeneralSQLCommandConfiguration generalConfiguration = null;

	/**
	 * Any failure is caught and recorded as an error message, and nothing is thrown to the caller;
	 * this covers malformed XML, a JAXB error and the blank-statement check below. When only that
	 * check fails, all four fields are already assigned, so the object keeps the parsed
	 * configuration while the results still hold an error.
	 */
	@Override
	public ValidationResults initialize(String xml) throws StageException {

		ValidationResults results = new ValidationResults();
		try {
			SQLCommandSettingsBuilder settingsBuilder = new SQLCommandSettingsBuilder(
					xml);
			this.sqlCommandConfiguration = settingsBuilder.build();
			this.postConfiguration = new PostSQLCommandConfiguration();
			this.preConfiguration = new PreSQLCommandConfiguration();
			this.generalConfiguration = new GeneralSQLCommandConfiguration();

			// if SQL command statement is empty, then initilize stage should
			// throw an execption
			
				if (StringUtils.isBlank(this.sqlCommandConfiguration
						.getSqlStatement())) {
					throw new StageException(
							"Required General SQL statement is empty.");
				}

		} catch (Exception e) {
			results.addError(e.getMessage());
		}
		return results;
	}

	/**
	 * Copies the connection name, auto-commit flag and post-SQL statement into the object created
	 * by initialize and returns that same instance, so each call overwrites earlier changes to it;
	 * calling this before initialize throws NullPointerException.
	 */
	public PostSQLCommandConfiguration buildPostConfiguration() {
		this.postConfiguration.setConnectionName(this.sqlCommandConfiguration
				.getConnectionName());
		this.postConfiguration.setAutoCommitPostSQL(this.sqlCommandConfiguration
				.isAutoCommitPostSQL());
		this.postConfiguration.setPostSQLStatement(this.sqlCommandConfiguration
				.getPostSQLStatement());
		return this.postConfiguration;
	}

	/**
	 * Besides its own fields, the general object also gets the post-SQL statement, its auto-commit
	 * flag and the stage options, so code reading these from the general configuration sees the
	 * parsed values.
	 */
	public GeneralSQLCommandConfiguration buildGeneralConfiguration() {
		this.generalConfiguration.setConnectionName(this.sqlCommandConfiguration
				.getConnectionName());
		this.generalConfiguration.setBatchSize(this.sqlCommandConfiguration
				.getBatchSize());
		this.generalConfiguration.setBatchTransaction(this.sqlCommandConfiguration
				.isBatchTransaction());
		this.generalConfiguration.setSqlStatement(this.sqlCommandConfiguration
				.getSqlStatement());
		this.generalConfiguration.setErrorCount(this.sqlCommandConfiguration.getErrorCount());
		this.generalConfiguration.setIgnoreError(this.sqlCommandConfiguration.isIgnoreError());
		this.generalConfiguration.setTransactionProcessing(this.sqlCommandConfiguration
				.getTransactionProcessing());
		// SQLCommand and Post SQL
		this.generalConfiguration.setAutoCommitPostSQL(this.sqlCommandConfiguration
				.isAutoCommitPostSQL());
		this.generalConfiguration.setPostSQLStatement(this.sqlCommandConfiguration
				.getPostSQLStatement());

		// setting StageOptions from SQLCommandConfiguration to
		// GeneralSQLCommandConfiguration
		this.generalConfiguration.setStageOptions(this.sqlCommandConfiguration
				.getStageOptions());
		
		return this.generalConfiguration;
	}

	/**
	 * Follows the same pattern as buildPostConfiguration: it fills the shared instance and returns
	 * it.
	 */
	public PreSQLCommandConfiguration buildPreConfiguration() {
		this.preConfiguration.setConnectionName(this.sqlCommandConfiguration
				.getConnectionName());
		this.preConfiguration.setAutoCommitPreSQL(this.sqlCommandConfiguration
				.isAutoCommitPreSQL());
		this.preConfiguration.setPreSQLStatement(this.sqlCommandConfiguration
				.getPreSQLStatement());
		return this.preConfiguration;
	}

	/**
	 * Only the parsed configuration is marshalled, so later edits to the pre, post or general
	 * objects do not appear in the output.
	 */
	@Override
	public String asXML() throws StageException {
		Writer writer = new StringWriter();
		JAXB.marshal(sqlCommandConfiguration, writer);
		return writer.toString();
	}

	// Getters & Setters
	@JsonIgnore
	public SQLCommandConfiguration getConfiguration() {
		return sqlCommandConfiguration;
	}

	/**
	 * Replaces only the parsed configuration, and the three per-phase objects stay as they are.
	 */
	public void setConfiguration(SQLCommandConfiguration sqlCommandConfiguration) {
		this.sqlCommandConfiguration = sqlCommandConfiguration;
	}

	public PreSQLCommandConfiguration getPreConfiguration() {
		return preConfiguration;
	}

	public void setPreConfiguration(
			PreSQLCommandConfiguration preSQLCommandConfiguration) {
		this.preConfiguration = preSQLCommandConfiguration;
	}

	public PostSQLCommandConfiguration getPostConfiguration() {
		return postConfiguration;
	}

	public void setPostConfiguration(
			PostSQLCommandConfiguration postSQLCommandConfiguration) {
		this.postConfiguration = postSQLCommandConfiguration;
	}

	public GeneralSQLCommandConfiguration getGeneralConfiguration() {
		return generalConfiguration;
	}

	public void setGeneralConfiguration(
			GeneralSQLCommandConfiguration generalSQLCommandConfiguration) {
		this.generalConfiguration = generalSQLCommandConfiguration;
	}
}
