/*
 * Uses JDBC metadata and a trial execution to describe a database stored procedure as a
 * StoredProcedureConfiguration, and converts that configuration to and from XML with JAXB.
 * getDBSchema lists schemas and createProcedureList lists procedures. generateProcedureSchema
 * reads a procedure's parameters, and getProcedureResultsetSchema runs the procedure to record the
 * columns of each result set it returns. These four methods close the connection they are given,
 * so each connection from getConnectionFromDataSource serves one call. For databases named in
 * dbSupportsPackages, a procedure's catalog is joined in front of its name with "." when listed,
 * and split off again when parameters are read and the call is quoted.
 */
package com.pb.spectrum.edi.managers.config.impl;

import com.g1.cdq.util.XMLUtil;
import com.g1.dcg.stage.DataSourceFactory;
import com.pb.spectrum.edi.common.jdbc.JdbcFieldHelper;
import com.pb.spectrum.edi.common.storedprocedure.JdbcFieldOutParamsSetter;
import com.pb.spectrum.edi.common.storedprocedure.ParameterField;
import com.pb.spectrum.edi.common.storedprocedure.ResultSetField;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureConfiguration;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureException;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureHelper;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class StoredProcedureSchemaManager {

	/**
	 * Column positions in the DatabaseMetaData.getProcedures result: PROCEDURE_CAT is column 1 and
	 * PROCEDURE_NAME is column 3.
	 */
	private static final int PROCEDURE_NAME = 3;
	private static final int PROCEDURE_CAT = 1;
	/**
	 * Joins a catalog to a procedure name and splits qualified names before they are quoted.
	 */
	public static final String SEPARATOR = ".";
	private DataSourceFactory dataSourceFactory;
	
	/**
	 * These strings are matched exactly against getDatabaseProductName. For a match, catalogs
	 * prefix procedure names and the schema prefix of the call can be left out.
	 */
	private static List<String> dbSupportsPackages =new ArrayList<>();
	
	static {
		dbSupportsPackages.add("Oracle");
		dbSupportsPackages.add("MySQL");
	}

	public void setDataSourceFactory(DataSourceFactory dsFactory) {
		this.dataSourceFactory = dsFactory;
	}

	public Set<String>  getDBSchema(Connection connection) throws StoredProcedureException {
		Set<String> items;
		try {
			final DatabaseMetaData databaseMetaData = connection.getMetaData();
			items = new LinkedHashSet<>();

			// The StoredProcedureException is not a SQLException, so it passes the catch, and the
			// finally block still closes the connection.
			if (!databaseMetaData.supportsStoredProcedures()) {
				throw new StoredProcedureException("Procedure not supported.");
			}
			ResultSet resultSet = databaseMetaData.getSchemas();
			while (resultSet.next()) {
				items.add(resultSet.getString("TABLE_SCHEM"));
			}
			DbUtils.closeQuietly(resultSet);
		} catch (SQLException e) {
			 throw new StoredProcedureException(e);
		} finally {
			DbUtils.closeQuietly(connection);
		}
		if(items.isEmpty()){
			items.add("/*");
		}
		return items;
	}
	
	public Set<String> createProcedureList(String schemaName, Connection connection) throws StoredProcedureException {
		Set<String> items = new LinkedHashSet<>();
		try {
			final DatabaseMetaData databaseMetaData = connection.getMetaData();

			if (!databaseMetaData.supportsStoredProcedures()) {
				throw new StoredProcedureException("Procedure not supported.");
			}
			ResultSet resultSet=null;
			 try {
				// A null catalog does not narrow the search, and "%" matches every procedure name
				// in the schema.
				resultSet = databaseMetaData.getProcedures(null, schemaName, "%");
				String dbName=databaseMetaData.getDatabaseProductName();
				while (resultSet.next()) {
					String catalog = resultSet.getString(PROCEDURE_CAT);
					String procName = resultSet.getString(PROCEDURE_NAME);
					
					// For example, on Oracle catalog PKG with procedure RUN is listed as
					// "PKG.RUN"; other databases list the bare name, and repeats collapse in the
					// set.
					if (catalog != null && dbSupportsPackages.contains(dbName)) {
							procName = catalog + SEPARATOR + procName;
					}
					items.add(procName);
				}
			} catch(Exception e) {
				throw new StoredProcedureException(e);
			} finally {
				DbUtils.closeQuietly(resultSet);
			}
		} catch (SQLException e) {
			throw new StoredProcedureException(e);
		} finally {
			DbUtils.closeQuietly(connection);
		}
		return items;
	}
	
	public StoredProcedureConfiguration generateProcedureSchema(String connectionName, String schemaName, String procedureName,Connection connection) throws StoredProcedureException {
		ResultSet rs = null;
		List<ParameterField> parameterList = new ArrayList<ParameterField>(); 
		String schema=schemaName;
		// The configuration is built before the name is split and before the schema default, so it
		// keeps the schema as given, possibly null, and the full dotted procedure name.
		StoredProcedureConfiguration spConfiguration = buildConfiguration(connectionName,schema,procedureName);
		try {
			if ( schema == null) {
				schema = "%";
			}
			DatabaseMetaData databaseMetaData = connection.getMetaData();
			
			// Under JDBC rules, an empty catalog selects procedures without a catalog, while null
			// leaves the catalog out of the search.
			String catalog = dbSupportsPackages.contains(databaseMetaData.getDatabaseProductName()) ? "" : null;
			// Splits at the last dot: "PKG.RUN" gives catalog "PKG" and name "RUN", and "A.B.C"
			// gives catalog "A.B" and name "C". A dot at index 0 leaves the name unchanged.
			if (procedureName.lastIndexOf(".") > 0) {
				catalog = procedureName.substring(0, procedureName.lastIndexOf("."));
				procedureName = procedureName.substring(procedureName.lastIndexOf(".") + 1);
			}
			 rs = databaseMetaData.getProcedureColumns(catalog, schema, procedureName, "%");
			
			while (rs.next()){
				// Each metadata row becomes one parameter, kept in driver order, with an empty
				// value. setProcedureParameters later uses this order to number the call's
				// placeholders.
				ParameterField pf=new ParameterField();
				pf.setName(rs.getString("COLUMN_NAME"));
				pf.setStageFieldName(rs.getString("COLUMN_NAME"));
				pf.setDirection(StoredProcedureHelper.getColumnReturn(rs.getShort("COLUMN_TYPE")));
				pf.setType(StoredProcedureHelper.getType(rs.getInt("DATA_TYPE"),rs.getString("TYPE_NAME"), null));
				pf.setValue("");
				parameterList.add(pf);
			}
			spConfiguration.setParameterFieldList(parameterList);
		} catch (Exception e) {
			 throw new StoredProcedureException(e);
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(connection);
		}
		return spConfiguration;
	}
	
	public void getProcedureResultsetSchema(StoredProcedureConfiguration spConfiguration,Connection connection) throws StoredProcedureException {
		CallableStatement stmt=null;
		try {
			// Runs with no runtime options, so the values already stored in the parameter list are
			// bound.
			stmt = executeStoredProcedure(spConfiguration, connection,null);
			setProcedureResultsetColumns(spConfiguration, stmt);
		} catch (SQLException e) {
			throw new StoredProcedureException(e);
		} finally {
			DbUtils.closeQuietly(stmt);
			DbUtils.closeQuietly(connection);
		}
	}
	
	/**
	 * Builds the qualified name, applies runtime values, prepares and binds the call, then
	 * executes it. The caller owns the returned statement and the connection and must close both.
	 */
	public static CallableStatement executeStoredProcedure(StoredProcedureConfiguration spConfiguration,Connection connection,Map<String, Serializable> runTimeOptions) throws SQLException {
		
		String spName = spConfiguration.getStoredProcedure();
		String fullyQualifiedStoredProcName;
		String dbName=connection.getMetaData().getDatabaseProductName();
		String quoteIdentifier=connection.getMetaData().getIdentifierQuoteString();
		if (dbSupportsPackages.contains(dbName)){
			fullyQualifiedStoredProcName = quoteQualifiedName(spName, quoteIdentifier);
			// "/*" stands for a database without schemas
			if (StringUtils.isNotBlank(spConfiguration.getSchema()) && !"/*".equals(spConfiguration.getSchema())) {
				fullyQualifiedStoredProcName = quoteIdentifier(spConfiguration.getSchema(), quoteIdentifier) + "." + fullyQualifiedStoredProcName;
			}
		} else {
			fullyQualifiedStoredProcName = quoteIdentifier(spConfiguration.getSchema(), quoteIdentifier) + "." + quoteIdentifier(spName, quoteIdentifier);
		}

		List<ParameterField> pfFieldList=spConfiguration.getParameterFieldList();
		// Runtime values overwrite values in the configuration's own ParameterField objects before
		// the call text is built.
		setRunTimeOptions(pfFieldList, runTimeOptions);
		CallableStatement stmt = connection.prepareCall(StoredProcedureHelper.createProcedureStatement(pfFieldList, fullyQualifiedStoredProcName, StoredProcedureHelper.isProcedure(pfFieldList)));
		// The configuration's maxRows is applied to the statement's result sets.
		stmt.setMaxRows(spConfiguration.getMaxRows());
		setProcedureParameters(pfFieldList, stmt);
		
		stmt.execute();
		return stmt;
	}
	
	private static String quoteIdentifier(String identifier, String quote) {
		if (StringUtils.isBlank(quote)) {
			return quote + identifier + quote;
		}
		// Embedded quote characters are doubled, so with quote " the identifier a"b becomes
		// "a""b". String.valueOf turns a null identifier into the text null.
		return quote + StringUtils.replace(String.valueOf(identifier), quote, quote + quote) + quote;
	}

	private static String quoteQualifiedName(String name, String quote) {
		if (name == null || StringUtils.isBlank(quote)) {
			return name;
		}
		// Pattern.quote is needed because "." is a regex metacharacter, and the -1 limit keeps
		// empty trailing parts. For example, "A.B" becomes "A"."B".
		String[] parts = name.split(java.util.regex.Pattern.quote(SEPARATOR), -1);
		StringBuilder qualified = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				qualified.append(SEPARATOR);
			}
			qualified.append(quoteIdentifier(parts[i], quote));
		}
		return qualified.toString();
	}

	private static void setRunTimeOptions(List<ParameterField> pfFieldList, Map<String, Serializable> runTimeOptions){
		// If either argument is null nothing changes. Only parameters whose names are keys get
		// updated, and those values must be Strings or the cast throws ClassCastException.
		if(runTimeOptions!=null && pfFieldList!=null){
		Set<String> runtimeOptionsKeyset = runTimeOptions.keySet(); 
			for(ParameterField pfField:pfFieldList){
				if(runtimeOptionsKeyset.contains(pfField.getName())){
					pfField.setValue((String)runTimeOptions.get(pfField.getName()));
				}
			}
		}
	}

	private void setProcedureResultsetColumns(StoredProcedureConfiguration spConfiguration,CallableStatement stmt) throws SQLException {
		
		List<ResultSetField> rsFieldList = new LinkedList<>();	
		int resultsetCount = 0;
		// A do-while is used because execute() has already made the first result current. That
		// result is handled before getMoreResults advances.
		do {
			ResultSet resultSet = stmt.getResultSet();
			List<ResultSet> resultSets = new LinkedList<>();

			if(resultSet == null){
				List<ParameterField> parameterFieldList=spConfiguration.getParameterFieldList();
				// index counts parameter fields in list order from 1, and is used directly as the
				// statement's parameter index when reading a cursor.
				int index=0;
				for(ParameterField parameterField : parameterFieldList)
				{
					index=index+1;
					// Only non-IN parameters typed "ref cursor" whose value is a ResultSet are
					// taken as result sets.
					if( !parameterFieldList.isEmpty() && !parameterField.getDirection().equals("IN") && parameterField.getType().equals("ref cursor"))
					{
						if(stmt.getObject(index) instanceof ResultSet)
						{
							resultSets.add((ResultSet) stmt.getObject(index));
							
						}
					}
				}
			} else {
				resultSets.add(resultSet);
			}
			for (ResultSet rs : resultSets) {
				// resultsetCount numbers result sets from 1 across all iterations, so a second set
				// whose driver reports no table gets table name "2".
				resultsetCount++;
				ResultSetMetaData rsMetadata = rs.getMetaData();
				int count = rsMetadata.getColumnCount();
				for (int j = 1; j <= count; j++) {
					ResultSetField rsField = new ResultSetField();
					String columnName = rsMetadata.getColumnName(j);
					String dataType = rsMetadata.getColumnTypeName(j);
					int dataTypeCode = rsMetadata.getColumnType(j);
					String tableName =  rsMetadata.getTableName(j);
					rsField.setDbFieldName(columnName);
					rsField.setStageFieldName(columnName);
					rsField.setDataType(StoredProcedureHelper.getType(dataTypeCode,dataType, null));
					if(!StringUtils.isEmpty(tableName)){
						rsField.setTableName(tableName);
					}else{
						rsField.setTableName("" + resultsetCount);
					}
					rsFieldList.add(rsField);		
				}
				// DbUtils.close is not quiet, so a close failure throws SQLException, which
				// getProcedureResultsetSchema wraps.
				DbUtils.close(rs);
			}
		} while (stmt.getMoreResults() || stmt.getUpdateCount() != -1);

		spConfiguration.setResultsetFieldList(rsFieldList);
	}
	
	private static void setProcedureParameters(List<ParameterField> pfFieldList, CallableStatement stmt) throws SQLException {
		// Placeholders are numbered from 1 in list order, only for IN, OUT, RETURN and INOUT
		// fields. For example, [RETURN, IN x] registers output 1 and binds x to 2.
		int paramIndex = 0;
		for (ParameterField pfField : pfFieldList) {

			if ("IN".equals(pfField.getDirection())) {
				paramIndex++;
				JdbcFieldHelper.setField(stmt, paramIndex, pfField.getValue(), pfField.getType());

			} else if ("OUT".equals(pfField.getDirection()) || "RETURN".equals(pfField.getDirection())) {
				paramIndex++;
				JdbcFieldOutParamsSetter.registerOutParams(stmt, paramIndex, pfField.getType());

			} else if ("INOUT".equals(pfField.getDirection())) {
				paramIndex++;
				// An INOUT parameter with an empty value is only registered as output, without an
				// input value bound.
				if (!StringUtils.isEmpty(pfField.getValue())) {
					JdbcFieldHelper.setField(stmt, paramIndex, pfField.getValue(), pfField.getType());
				}
				JdbcFieldOutParamsSetter.registerOutParams(stmt, paramIndex, pfField.getType());
			}
		}
	}
	
	public static StoredProcedureConfiguration buildConfiguration(String connectionName,String schemaName,String procedureName){
		StoredProcedureConfiguration spConfiguration = new StoredProcedureConfiguration();
		spConfiguration.setConnection(connectionName);
		spConfiguration.setSchema(schemaName);
		spConfiguration.setStoredProcedure(procedureName);
		
		return spConfiguration;
	}
	
	public String convertOutput(StoredProcedureConfiguration configuration) throws StoredProcedureException {
		
		final StringWriter writer = new StringWriter();
		try{
			// A new JAXBContext is created on each call, and the configuration is marshalled into
			// an in-memory string.
			final JAXBContext context =JAXBContext.newInstance(StoredProcedureConfiguration.class);
			Marshaller marshaller = context.createMarshaller();
			marshaller.marshal(configuration, writer);
		} catch (JAXBException e ) {
			throw new StoredProcedureException(e);
		}
		return writer.toString();
	}
	
	public StoredProcedureConfiguration convertInput(String spConfigurationXml) throws StoredProcedureException {
		
		try {
			// The XML is parsed to a DOM first, and its root element is unmarshalled. The cast
			// requires that root to map to StoredProcedureConfiguration.
			Document document = XMLUtil.createDocument(spConfigurationXml);
			Element element = document.getDocumentElement();
			final JAXBContext context = JAXBContext.newInstance(StoredProcedureConfiguration.class);
			Unmarshaller unMarshaller = context.createUnmarshaller();
			return (StoredProcedureConfiguration) unMarshaller.unmarshal(element);
		} catch (ParserConfigurationException | SAXException | IOException | JAXBException e) {
			throw new StoredProcedureException(e);
		}
	}
	
	/**
	 * The caller owns the returned connection. The listing and schema methods of this class close
	 * the connection passed to them.
	 */
	public Connection getConnectionFromDataSource(String connectionName) throws StoredProcedureException{
		try {
			DataSource ds = dataSourceFactory.createDataSource(connectionName, null);
			return ds.getConnection();
		} catch (SQLException e) {
			 throw new StoredProcedureException(e);
		}
	}
	
}
