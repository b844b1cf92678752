/*
 * Copies JDBC connection and schema settings from a metadata element into reader or writer
 * configurations. The two unmarshall overloads share the same steps for protocol, host, port,
 * connection name, database entity, entity type and fields; only the reader one also reads the SQL
 * statement and where clause. Protocol, host, port, SQL, where clause and entity are set only when
 * the lookup returns something other than its null or -1 default, so values already in the
 * configuration are kept. The connection name, entity type and field list are always set. Fields
 * are rebuilt from the jdbcField nodes in document order.
 */
package com.pb.spectrum.edi.jdbc.settings;

import com.g1.cdq.util.xml.AbstractMarshaller;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JdbcSchemaUnmarshaller extends AbstractMarshaller
{
	private static final String PROTOCOL = "protocol";

	private static final String HOST = "host";

	private static final String PORT = "port";
	
	protected static final String NIL_ATTR = "@xsi:nil";

	protected static final String DATASOURCE_CONNECTION = "dataSourceConnectionName";
	protected static final String DATABASE_ENTITY = "databaseEntity";
	protected static final String DATABASE_ENTITY_TYPE = "databaseEntityType";
	protected static final String WHERE_CLAUSE = "whereClause";
	protected static final String SQL_STATEMENT = "SQLStatement";

	protected static final String JDBC_FIELD = "fields/jdbcField";
	protected static final String NAME = "name";
	protected static final String TYPE = "type";
	protected static final String REQUIRED = "required";
	protected static final String JDBC_NAME = "jdbcName";
	protected static final String JDBC_WIDTH = "width";
	protected static final String PRIMARY_KEY = "primaryKey";
	protected static final String SUPPORTED = "supported";
	protected static final String PARENT_NAME ="parentName";

	/**
	 * The metadata element given at construction; every lookup is relative to it.
	 */
	protected Element element;
	
	public JdbcSchemaUnmarshaller(Element element)
	{
		this.element = element;
	}

	public void unmarshall(JdbcDataSourceReaderConfiguration configuration)
	{
		String value = getNodeValue(element, PROTOCOL, null);
		if (value != null)
		{
			configuration.setProtocol(value);
		}

		value = getNodeValue(element, HOST, null);
		if (value != null)
		{
			configuration.setHost(value);
		}

		// -1 is the default passed for the port, so a missing port and an explicit -1 both leave
		// the configured port untouched.
		int intValue = getIntValue(element, PORT, -1);
		if (intValue != -1)
		{
			configuration.setPort(intValue);
		}

		// Set even when null, unlike protocol and host.
		String dataSourceConnectionName = getNodeValue(element, DATASOURCE_CONNECTION, null);
		configuration.setDataSourceConnectionName(dataSourceConnectionName);
		
		// Read without an explicit default, then checked for null like the other optional strings.
		String sqlStatement = getNodeValue(element, SQL_STATEMENT);
		if (sqlStatement != null)
		{
			configuration.setSqlStatement(sqlStatement);
		}
		
		String whereClause = getNodeValue(element, WHERE_CLAUSE, null);
		if (whereClause != null)
		{
			configuration.setWhereClause(whereClause);
		}
		
		String databaseEntity = getNodeValue(element, DATABASE_ENTITY, null);
		if (databaseEntity != null)
		{
			configuration.setDatabaseEntity(databaseEntity);
		}
		
		// Read without a default and always set.
		int databaseEntityType = getIntValue(element, DATABASE_ENTITY_TYPE);
		configuration.setDatabaseEntityType(databaseEntityType);
		
		List<Field> fields = getFields(element);
		configuration.setFields(fields);
	}

	/**
	 * The writer counterpart runs the same steps, except that the SQL statement and where clause
	 * are not read.
	 */
	public void unmarshall(JdbcDataSourceWriterConfiguration configuration)
	{
		String value = getNodeValue(element, PROTOCOL, null);
		if (value != null)
		{
			configuration.setProtocol(value);
		}

		value = getNodeValue(element, HOST, null);
		if (value != null)
		{
			configuration.setHost(value);
		}

		int intValue = getIntValue(element, PORT, -1);
		if (intValue != -1)
		{
			configuration.setPort(intValue);
		}

		String dataSourceConnectionName = getNodeValue(element, DATASOURCE_CONNECTION, null);
		configuration.setDataSourceConnectionName(dataSourceConnectionName);
		
		String databaseEntity = getNodeValue(element, DATABASE_ENTITY, null);
		if (databaseEntity != null)
		{
			configuration.setDatabaseEntity(databaseEntity);
		}
		
		int databaseEntityType = getIntValue(element, DATABASE_ENTITY_TYPE);
		configuration.setDatabaseEntityType(databaseEntityType);
		
		List<Field> fields = getFields(element);
		configuration.setFields(fields);
	}

	/**
	 * Builds one list entry per node under fields/jdbcField, in node order.
	 */
	private List<Field> getFields(Element node)
	{
		List<Field> fields = new ArrayList<Field>();
		NodeList fieldNodes = getNodes(node, JDBC_FIELD);
		for (int i = 0; i < fieldNodes.getLength(); i++)
		{
			Node currentNode = fieldNodes.item(i);
			
			// A field marked xsi:nil is kept as a null entry
			boolean nil = getBooleanValue(currentNode, NIL_ATTR, false);
			if (nil)
			{
				// The null keeps list positions aligned with the nodes: nodes field, nil, field
				// give [field, null, field].
				fields.add(null);
			}
			else
			{
				JdbcField field = new JdbcField();

				field.setName(getNodeValue(currentNode, NAME));
				field.setType(getNodeValue(currentNode, TYPE));
				field.setRequired(getBooleanValue(currentNode, REQUIRED));
				field.setJdbcName(getNodeValue(currentNode, JDBC_NAME));
				field.setWidth(getIntValue(currentNode, JDBC_WIDTH));
				// Only the key and supported flags get an explicit false default; required, width
				// and the string properties are read without one.
				field.setPrimaryKey(getBooleanValue(currentNode, PRIMARY_KEY, false));
				field.setSupported(getBooleanValue(currentNode, SUPPORTED, false));
				field.setParentName(getNodeValue(currentNode, PARENT_NAME));

				fields.add(field);
			}
		}
		
		return fields;
	}
}
