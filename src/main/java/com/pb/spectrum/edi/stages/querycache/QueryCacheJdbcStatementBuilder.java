/*
 * Builds a SELECT statement for a JDBC query cache. The table name comes from the configured
 * database entity, formatted with the connection's metadata. Each mapped field becomes a column
 * quoted with the database's identifier quote string. Each constant lookup becomes a criterion
 * comparing its key column with its input field through the lookup's operator. The connection is
 * used only to read metadata.
 */
package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.metadata.Field;
import com.pb.spectrum.edi.common.jdbc.FormattedColumn;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceItemUrlParser;
import com.pb.spectrum.edi.common.jdbc.JdbcMetadataException;
import com.truemesh.squiggle.Criteria;
import com.truemesh.squiggle.SelectQuery;
import com.truemesh.squiggle.Table;
import com.truemesh.squiggle.criteria.MatchCriteria;

import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.List;

public class QueryCacheJdbcStatementBuilder {
	
	public static String buildQueryStatement(QueryCacheJdbcConfiguration configuration, Connection conn) throws SQLException, JdbcMetadataException, MalformedURLException{
		DatabaseMetaData metaData = conn.getMetaData();
		JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(
				configuration.getDatabaseEntity(),
				metaData.supportsSchemasInDataManipulation(),
				metaData.supportsSchemasInProcedureCalls(),
				metaData.getIdentifierQuoteString());
		String queryStatement = parser.toString();
		Table table = new Table(queryStatement);
		SelectQuery select = new SelectQuery();
		List<Field> fields = configuration.getFields();
		// A null or empty field list is rejected before any SQL is built, because the query would
		// have no columns.
		if (fields == null || fields.size() == 0)
		{
			throw new JdbcMetadataException("There are no jdbc fields mapped");
		}
		for (Field field : fields)
		{
			select.addColumn(table, new FormattedColumn(table, field.getName(), 
					metaData.getIdentifierQuoteString()).getName());
		}
		// getConstantLookup must not return null. Criteria are added in list order.
		for (LookupDefinition lookupDefinition : configuration.getConstantLookup())
		{
			Criteria criteria = new MatchCriteria(new FormattedColumn(table, lookupDefinition.getKeyField(), metaData.getIdentifierQuoteString()), 
					  lookupDefinition.getQueryOperator().getOperator(), lookupDefinition.getInputField());
			select.addCriteria(criteria);
		}
		return select.toString();
	}

}
