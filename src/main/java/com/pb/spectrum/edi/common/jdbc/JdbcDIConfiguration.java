package com.pb.spectrum.edi.common.jdbc;

import com.pb.spectrum.edi.common.datasource.DIDatasourceConfiguration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of the configurations of stages that use a named JDBC connection and a schema of its database.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class JdbcDIConfiguration extends DIDatasourceConfiguration {
	private String connection;
	private String schema;

	public String getConnection() {
		return connection;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
}
