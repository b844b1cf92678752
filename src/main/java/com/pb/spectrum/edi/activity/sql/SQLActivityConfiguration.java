package com.pb.spectrum.edi.activity.sql;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The settings of an SQL activity: the named connection, the SQL statements (separated by ';') and whether a
 * failing statement stops the process flow.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SQLActivityConfiguration {

	private String connectionName;
	private String sqlStatement;
	private boolean terminateFlowOnError;

	public String getConnectionName() {
		return connectionName;
	}

	public String getSqlStatement() {
		return sqlStatement;
	}

	public boolean getTerminateFlowOnError() {
		return terminateFlowOnError;
	}
}
