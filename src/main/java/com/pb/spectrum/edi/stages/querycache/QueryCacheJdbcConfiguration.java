package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.metadata.Field;

import java.util.List;

/**
 * What the local cache reads from its JDBC source: the table, its fields and the constant lookups.
 *
 */
public class QueryCacheJdbcConfiguration {

	private String connection;
	private String databaseEntity;
	private String schema;
	private List<Field> fields;
	private List<LookupDefinition> constantLookup;

	public void setConnection(String connection) {
		this.connection = connection;
	}
	public String getDatabaseEntity() {
		return databaseEntity;
	}
	public void setDatabaseEntity(String databaseEntity) {
		this.databaseEntity = databaseEntity;
	}
	public void setSchema(String schema) {
		this.schema = schema;
	}
	public List<Field> getFields() {
		return fields;
	}
	public void setFields(List<Field> fields) {
		this.fields = fields;
	}
	public List<LookupDefinition> getConstantLookup() {
		return constantLookup;
	}
	public void setConstantLookup(List<LookupDefinition> constantLookup) {
		this.constantLookup = constantLookup;
	}

}
