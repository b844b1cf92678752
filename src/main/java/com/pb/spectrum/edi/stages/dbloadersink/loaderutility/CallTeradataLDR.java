/*
 * Generates a FastLoad or MultiLoad control script for a configured Teradata table, runs the
 * matching utility with that script on stdin and records its exit code in errorObject.
 * buildLoaderScript must run before releaseTables and createBadFile, because it sets the table
 * names those methods use. releaseTables runs a release script through the same utility, then for
 * MultiLoad drops the work and log tables. createBadFile copies the ET and UV error tables into a
 * pipe-delimited CSV and drops them. conn is opened lazily and closed at the end of both methods,
 * so IsTableExisting and dropTable only work inside them.
 */
package com.pb.spectrum.edi.stages.dbloadersink.loaderutility;

import com.g1.dcg.stage.DataSourceFactory;
import com.google.common.base.CharMatcher;
import com.pb.spectrum.edi.common.EncoderDecoder;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.TeradataDbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class CallTeradataLDR extends AbstractLDR {

	/**
	 * Dotted <Domain>.<Table> name set by buildLoaderScript; it is null until that method runs.
	 */
	private String tableName;
	/**
	 * The ET and UV error table names are set by buildLoaderScript in both modes; createBadFile
	 * reads each one and then drops it.
	 */
	public String errorTableNameET;
	public String errorTableNameUV;
	/**
	 * The work and log table names are only set in MULTILOAD mode, and releaseTables drops both
	 * after a successful release.
	 */
	public String workTableName;
	public String logTableName;

	private DataSourceFactory dataSourceFactory;
	/**
	 * Opened on demand in releaseTables and createBadFile, then closed and reset to null in their
	 * finally blocks.
	 */
	private Connection conn;

	/**
	 * getWidth compares these type names case-sensitively, and fields of these types get a wider
	 * VARCHAR than their declared width.
	 */
	private static final List<String> typesNeedingWidthIncrease = new ArrayList<String>(Arrays.asList("integer", "long", "double", "bigdecimal"));
	
	public CallTeradataLDR(String uniqueId, String pipeName, DbLoaderSinkConfiguration dbloaderSinkConfiguration, DataSourceFactory dataSourceFactory, LoaderErrorObject errorObject, StringBuilder logMessage) {
		super(uniqueId, pipeName, dbloaderSinkConfiguration, errorObject, logMessage);
		this.dataSourceFactory = dataSourceFactory;

		// LOGON argument of the form host/user,password with the stored credentials decoded; for
		// example, host db1 with user u and password p gives db1/u,p.
		this.connectionString = dbloaderSinkConfiguration.getHostString() + "/" + EncoderDecoder.decode(dbloaderSinkConfiguration.getUserName()) + "," + EncoderDecoder.decode(dbloaderSinkConfiguration.getPassword());
	}

	@Override
	public void run() {
		buildCommand();
		executeProcess();
		
		// Wakes any thread waiting on this object's monitor once executeProcess has returned,
		// before output draining starts and before the exit code is known.
		synchronized (this) {
			notifyAll();
		}

		startStreamGobblers();

		// wait for the loader to finish and record its exit code
		try {
			errorObject.setExitcode(process.waitFor());
		} catch (InterruptedException e) {
			log.error(e.getMessage());
		}
		log.debug("TeradataLDR done");
	}

	@Override
	public void buildCommand() {
		String utility = null;
		// Only the MULTILOAD mode selects mload; Truncate and every other mode value select
		// fastload.
		if (dbloaderSinkConfiguration.getMode().equals(LoaderConstants.MULTILOAD)) {
			utility = "mload";
		} else {
			utility = "fastload";
		}
		// The utility reads its control script from stdin through cmd redirection, from
		// <tmpdir>/Dbloader_ctrl<uniqueId>.ctl.
		command = "cmd /c " + utility + " < \"" + System.getProperty("java.io.tmpdir") + "/" + "Dbloader_ctrl" + this.uniqueId + ".ctl\"";

		// With a log folder set, stdout goes there through >, so each load starts a fresh log; the
		// folder is concatenated with no separator, so it must end in one.
		if(StringUtils.isNotBlank(((TeradataDbLoaderSinkConfiguration)dbloaderSinkConfiguration).getLogFileFolder())){			
			command += " > \"" + logFileFolderForCommand() + "DBLoader_Logs_" + this.uniqueId + ".log\"";
		}
	}

	// double quotes cannot be part of a Windows path; they would end the quoted redirection target
	private String logFileFolderForCommand() {
		return StringUtils.remove(((TeradataDbLoaderSinkConfiguration)dbloaderSinkConfiguration).getLogFileFolder(), '"');
	}


	@Override
	public void buildLoaderScript() {

		//the second path segment and the last path segment of the configured table name
		//are joined as <Domain>.<TableForWrite>
		this.tableName=StringUtils.substringBefore(StringUtils.substringAfter(dbloaderSinkConfiguration.getTableName(), "/"), "/") 
		+ "." + StringUtils.substringAfterLast(dbloaderSinkConfiguration.getTableName(), "/");
		
		//error and work tables are named after the target table plus a suffix derived from the unique id
		String uniqTableNamePrefix = StringUtils.substringBefore(this.tableName,".") + "."
				+ StringUtils.left(StringUtils.substringAfter(this.tableName,"."), 3).toUpperCase()
				+ StringUtils.remove(String.valueOf(UUID.fromString(this.uniqueId).getLeastSignificantBits()),"-");
		// For example, Sales.Orders with a UUID whose least significant bits are -1234 gives
		// Sales.ORD1234_ET and Sales.ORD1234_UV; uniqueId must parse as a UUID or fromString
		// throws.
		this.errorTableNameET = uniqTableNamePrefix + "_ET";
		this.errorTableNameUV = uniqTableNamePrefix + "_UV";

		// MultiLoad also needs work and log tables with the same prefix, while FastLoad gets a
		// flag that says whether to delete the existing rows first.
		if (dbloaderSinkConfiguration.getMode().equals(LoaderConstants.MULTILOAD))
		{
			this.workTableName = uniqTableNamePrefix + "_WT";
			this.logTableName = uniqTableNamePrefix + "_LT";
			buildTeradataMloadScript((TeradataDbLoaderSinkConfiguration) this.dbloaderSinkConfiguration);
		}
		else
		{
			buildTeradataFloadScript((TeradataDbLoaderSinkConfiguration) this.dbloaderSinkConfiguration,
					this.dbloaderSinkConfiguration.getMode().equals(LoaderConstants.TRUNCATE_AND_FASTLOAD));
		}
	}

	private void buildTeradataFloadScript(TeradataDbLoaderSinkConfiguration configuration, boolean truncate) {

		// ERRLIMIT, and CHECKPOINT below, are written only for positive values, so 0 or a negative
		// value leaves the utility's default in place.
		if (configuration.getMaxErrors() > 0) {
			st.append("ERRLIMIT ").append(configuration.getMaxErrors()).append(";");
		}

		st.append("\n");
		st.append("SLEEP 1;");

		st.append("\n");
		st.append("LOGON ").append(this.connectionString).append(";");

		// delete existing rows before loading when truncating
		if (truncate) {
			st.append("\n\n");
			st.append("DELETE FROM ").append(this.tableName).append(";");
		}

		st.append("\n\n");
		st.append("BEGIN LOADING ").append(this.tableName).append(" ERRORFILES ").append(this.errorTableNameET).append(",").append(this.errorTableNameUV);

		if (configuration.getCheckpoint() > 0) {
			st.append(" CHECKPOINT ").append(configuration.getCheckpoint());
		}
		st.append(";");

		st.append("\n\n");
		st.append("SET RECORD VARTEXT \",\";");

		st.append("\n\n");
		st.append("AXSMOD ");
		st.append("np_AXSMOD.dll;");

		st.append("\n\n");
		st.append("DEFINE");

		// Each field is declared as VARCHAR of its adjusted width; every entry, the last included,
		// ends with a comma because FILE = follows as the final DEFINE item.
		for (Field field : configuration.getFieldsList()) {
			st.append("\n");
			st.append(field.getName()).append(" ").append("(VARCHAR(").append(getWidth((JdbcField)field)).append("))");

			st.append(",");
		}

		st.append("\n");
		// Input comes from the pipe named by pipeName, read through the np_AXSMOD.dll access
		// module as comma-separated VARTEXT records.
		st.append("FILE = ").append(this.pipeName).append(";");

		st.append("\n\n");
		// table.* maps the defined fields onto the table's columns in order, so the count and
		// order of the configured fields must match those columns.
		st.append("INSERT ").append(this.tableName).append(".*;");

		st.append("\n\n");
		st.append("END LOADING;");

		st.append("\n\n");
		st.append("LOGOFF;");
	}

	private void buildTeradataMloadScript(TeradataDbLoaderSinkConfiguration configuration) {

		// .LOGTABLE is written before LOGON, and the log table name comes from buildLoaderScript.
		st.append(".LOGTABLE ").append(this.logTableName).append(";");

		st.append("\n");
		st.append("LOGON ").append(connectionString).append(";");

		st.append("\n\n");
		st.append(".BEGIN IMPORT MLOAD TABLES ").append(this.tableName).append(" WORKTABLES ").append(this.workTableName).append(" ERRORTABLES ").append(this.errorTableNameET)
				.append(" ").append(this.errorTableNameUV);

		// ERRLIMIT and CHECKPOINT are only written for positive values, while SLEEP 1 is always
		// written.
		if (configuration.getMaxErrors() > 0) {
			st.append(" ERRLIMIT ").append(configuration.getMaxErrors());
		}

		if (configuration.getCheckpoint() > 0) {
			st.append(" CHECKPOINT ").append(configuration.getCheckpoint());
		}
		st.append(" SLEEP 1;");

		// The layout name and DML label drop the domain; for example, Sales.Orders gives
		// Orders_LAYOUT and Orders_DML, which the IMPORT clause below refers back to.
		String tableNameWoDomain = StringUtils.substringAfter(this.tableName, ".");

		st.append("\n\n");
		st.append(".LAYOUT ").append(tableNameWoDomain).append("_LAYOUT;");

		for (Field field : configuration.getFieldsList()) {
			st.append("\n");
			st.append(".FIELD ").append(field.getName()).append(" * ").append("VARCHAR(").append(getWidth((JdbcField)field)).append(");");
		}

		st.append("\n\n");
		st.append(".DML LABEL ").append(tableNameWoDomain).append("_DML;");
		st.append("\n");
		st.append("INSERT INTO ").append(this.tableName).append(".*;");

		st.append("\n\n");
		// IMPORT ties together the pipe, the access module, the comma VARTEXT format, the layout
		// and the DML label defined above.
		st.append(".IMPORT INFILE ").append(this.pipeName);
		st.append("\n");
		st.append("AXSMOD ");
		st.append("np_AXSMOD.dll");
		st.append("\n");
		st.append("FORMAT VARTEXT ','");
		st.append("\n");
		st.append("LAYOUT ").append(tableNameWoDomain).append("_LAYOUT");
		st.append("\n");
		st.append("APPLY ").append(tableNameWoDomain).append("_DML");
		st.append(";");

		st.append("\n\n");
		st.append(".END MLOAD;");

		st.append("\n\n");
		st.append(".LOGOFF;");
	}

	public boolean releaseTables() throws SQLException {
		// st still holds the load script written by buildLoaderScript, so it is cleared before the
		// release script is appended.
		st.setLength(0);

		String utility;

		if (((TeradataDbLoaderSinkConfiguration) this.dbloaderSinkConfiguration).getMode().equals(LoaderConstants.MULTILOAD)) {
			buildMloadReleaseScript();
			utility = "mload";
		} else {
			buildFloadReleaseScript();
			utility = "fastload";
		}

		// The command below reads <tmpdir>/Dbloader_RELEASE_ctrl<uniqueId>.ctl, the name built
		// from the arguments passed here.
		buildControlFile(LoaderConstants.RELEASE_SCRIPT_PREFIX, this.uniqueId, ".ctl");

		command = "cmd /c " + utility + " < \"" + System.getProperty("java.io.tmpdir") + "/" + LoaderConstants.RELEASE_SCRIPT_PREFIX + this.uniqueId + ".ctl\"";

		if(StringUtils.isNotBlank(((TeradataDbLoaderSinkConfiguration)dbloaderSinkConfiguration).getLogFileFolder())){
			// >> appends to the load's log file, so the release output follows the load output
			// instead of replacing it.
			command += " >> \"" + logFileFolderForCommand() + "DBLoader_Logs_" + this.uniqueId + ".log\"";
		}

		executeProcess();
		startStreamGobblers();

		// wait for the release to finish and record its exit code
		try {
			// The release exit code overwrites the load exit code held in errorObject.
			errorObject.setExitcode(process.waitFor());
		} catch (InterruptedException e) {
			log.error(e.getMessage());
		}

		// Only after a successful release are the MultiLoad work and log tables dropped; a
		// non-zero exit returns false and leaves them in place.
		if (errorObject.getExitcode() == 0) { // 0 means success
			if(((TeradataDbLoaderSinkConfiguration) this.dbloaderSinkConfiguration).getMode().equals(LoaderConstants.MULTILOAD))
			{
				if (conn == null)
				{
					conn = this.dataSourceFactory.createDataSource(this.dbloaderSinkConfiguration.getConnectionName(), null).getConnection();
				}
				
				try
				{
				// Each table is checked first because DROP TABLE on a table that does not exist
				// raises an SQLException.
				if(IsTableExisting(this.workTableName))
				{
					dropTable(this.workTableName);
				}
				
				if(IsTableExisting(this.logTableName))
				{
					dropTable(this.logTableName);
				}
				}
				finally
				{
					// Closed even when a drop throws, and set to null so the next caller opens a
					// new connection.
					conn.close();
					conn = null;
				}
			}			
			return true;
		}

		return false;
	}

	/**
	 * Ends a FastLoad left open on this table by running BEGIN LOADING and END LOADING with the
	 * same error tables and no data.
	 */
	private void buildFloadReleaseScript() {
		st.append("LOGON ").append(this.connectionString).append(";");

		st.append("\n\n");
		st.append("BEGIN LOADING ").append(this.tableName).append(" ERRORFILES ").append(this.errorTableNameET).append(",").append(this.errorTableNameUV).append(";");

		st.append("\n\n");
		st.append("END LOADING;");

		st.append("\n\n");
		st.append("LOGOFF;");
	}

	private void buildMloadReleaseScript() {

		// Uses its own restart log table, <table>_MLOAD_RLT, rather than the load's log table.
		st.append(".LOGTABLE ").append(this.tableName).append("_MLOAD_RLT").append(";");

		st.append("\n");
		st.append("LOGON ").append(this.connectionString).append(";");

		st.append("\n\n");
		st.append("RELEASE MLOAD ").append(this.tableName).append(";");

		st.append("\n\n");
		st.append(".LOGOFF;");

	}

	public void createBadFile() throws SQLException, FileNotFoundException {
		// Returns before any connection is opened when no bad file is requested.
		if (!((TeradataDbLoaderSinkConfiguration) this.dbloaderSinkConfiguration).isBadFileNeeded())
			return;

		if (conn == null)
		{
			conn = this.dataSourceFactory.createDataSource(this.dbloaderSinkConfiguration.getConnectionName(), null).getConnection();
		}

		try
		{
		st.setLength(0);

		if (IsTableExisting(this.errorTableNameET)) // may not exist if no errors were recorded
		{
			getFailedRecordsET();
		}

		if (IsTableExisting(this.errorTableNameUV)) // may not exist if no errors were recorded
		{
			getFailedRecordsUV();
		}

		// Nothing is written when neither error table produced rows, so no empty bad file is
		// created.
		if (st.length() > 0)
		{
			String headerRow = "";

			for (Field field : this.dbloaderSinkConfiguration.getFieldsList())
			{
				headerRow += (field.getName() + "|");
			}
			// The header matches each row: one column per configured field, then the error code
			// and the error field.
			headerRow += (LoaderConstants.ERR_CD_HEADER + '|' + LoaderConstants.ERR_FIELD_HEADER + '\n');

			// The bad file folder is concatenated with no separator; PrintWriter throws
			// FileNotFoundException if that folder does not exist.
			try (PrintWriter writer = new PrintWriter(((TeradataDbLoaderSinkConfiguration) this.dbloaderSinkConfiguration).getBadFileFolder() + "DBLoader_BadFile_" + this.uniqueId + ".csv"))
			{
				writer.write(headerRow + st.toString());
			}
		}

		}
		finally
		{
			// Runs even when a read, drop or write throws; the connection is set to null so a
			// later call reopens it.
			conn.close();
			conn = null;
		}
	}

	private void getFailedRecordsET() throws SQLException {

		// ET column names differ by utility: MultiLoad uses ErrorCode, ErrorField and HostData,
		// and FastLoad uses ErrorCode, ErrorFieldName and DataParcel. Both are aliased to the same
		// names, so one loop reads either.
		String query = ((TeradataDbLoaderSinkConfiguration) this.dbloaderSinkConfiguration).getMode().equals(LoaderConstants.MULTILOAD) ? String.format(LoaderConstants.QUERY_SEL_WITH_COLS_FROM_ET, "ErrorCode", LoaderConstants.ERR_CD_ALIAS, "ErrorField", LoaderConstants.ERR_FIELD_ALIAS, "HostData", LoaderConstants.ERR_ROW_ALIAS, this.errorTableNameET)
				: String.format(LoaderConstants.QUERY_SEL_WITH_COLS_FROM_ET, "ErrorCode", LoaderConstants.ERR_CD_ALIAS, "ErrorFieldName", LoaderConstants.ERR_FIELD_ALIAS, "DataParcel", LoaderConstants.ERR_ROW_ALIAS, this.errorTableNameET);

		try (ResultSet resultset = conn.createStatement().executeQuery(query))
		{
			if (resultset == null)
			{
				return;
			}

			while (resultset.next())
			{
				// Drops the raw row's first three characters, turns each ISO control character
				// into the delimiter token and splits where two tokens meet, so values separated
				// by two control characters become separate columns.
				String[] dataList = CharMatcher.javaIsoControl().replaceFrom(resultset.getString(LoaderConstants.ERR_ROW_ALIAS).substring(3), LoaderConstants.ERR_REC_PARSE_DELIMITER).split(LoaderConstants.ERR_REC_PARSE_DELIMITER + LoaderConstants.ERR_REC_PARSE_DELIMITER);
				for (String data : dataList)
				{
					st.append(data).append("|");
				}
				
				// The error code and error field close the row, matching the header's last two
				// columns.
				st.append(resultset.getString(LoaderConstants.ERR_CD_ALIAS)).append("|").append(resultset.getString(LoaderConstants.ERR_FIELD_ALIAS)).append("\r\n");
			}
		}
		// The table is dropped only after its rows are copied and the result set is closed.
		this.dropTable(this.errorTableNameET);
	}

	private void getFailedRecordsUV() throws SQLException {

		String query = String.format(LoaderConstants.QUERY_SEL_ALL, this.errorTableNameUV);

		try (ResultSet resultset = conn.createStatement().executeQuery(query))
		{
			if (resultset == null)
			{
				return;
			}

			boolean isMultiload = ((TeradataDbLoaderSinkConfiguration) this.dbloaderSinkConfiguration).getMode().equals(LoaderConstants.MULTILOAD);

			List<Field> fields = ((TeradataDbLoaderSinkConfiguration) this.dbloaderSinkConfiguration).getFieldsList();

			while (resultset.next())
			{
				for (Field field : fields)
				{
					// Values are read by column name, so every configured field name must be a
					// column of the UV table.
					st.append(resultset.getString(field.getName())).append("|");
				}
				// Only MultiLoad UV rows supply DBCErrorCode, so FastLoad rows get the literal
				// null; the error field column is null in both modes.
				if (isMultiload)
				{
					st.append(resultset.getString("DBCErrorCode"));
				}
				else
				{
					st.append("null");
				}
				st.append("|").append("null").append("\r\n");

			}
		}
		this.dropTable(this.errorTableNameUV);
	}

	/**
	 * Searches DBC.TABLES by the part after the first dot; for example, Sales.ORD1234_ET is looked
	 * up as ORD1234_ET, and the database name is not part of the query. conn must be open.
	 */
	public boolean IsTableExisting(String errorTableName) throws SQLException {
		String query = "SELECT TableName FROM DBC.TABLES WHERE TableName=?";

		try (PreparedStatement statement = conn.prepareStatement(query))
		{
			statement.setString(1, StringUtils.substringAfter(errorTableName, "."));
			try (ResultSet resultSet = statement.executeQuery())
			{
				if (resultSet == null ||! resultSet.next()) // Absence of any row means table does not exist.
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * For example, integer width 10 becomes 12, any double becomes 42 whatever its declared width,
	 * and a string of width 30 stays 30.
	 */
	private int getWidth(JdbcField jdbcField) {
		int width = jdbcField.getWidth();
		if (typesNeedingWidthIncrease.contains(jdbcField.getType())) {
			if (jdbcField.getType().equals("double")) {
				width = 42;
			} else {
				width += 2;
			}
		}
		return width;
	}

	/**
	 * The name is placed into the statement as given, and conn must be open.
	 */
	public void dropTable(String tableToDrop) throws SQLException {
		try (Statement statement = conn.createStatement()) {
			statement.execute("DROP TABLE " + tableToDrop);
		}
	}

	public String getErrorTableNameET() {
		return this.errorTableNameET;
	}

	public String getErrorTableNameUV() {
		return this.errorTableNameUV;
	}
	
	public String getWorkTableName() {
		return this.workTableName;
	}
	
	public String getLogTableName() {
		return this.logTableName;
	}

}
