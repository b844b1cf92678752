/*
 * Writes each record as an update-or-insert. Both statements are prepared once in the constructor.
 * Each execute runs the keyed UPDATE first and runs the INSERT only when no row matched. Unlike
 * the update-only writer, the update count is not checked for being exactly one.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.pb.spectrum.edi.common.jdbc.JdbcMetadataException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JdbcUpsertDataSourceWriter extends AbstractJdbcDataSourceWriter {
   private static final Log log = LogFactory.getLog(JdbcUpsertDataSourceWriter.class);

   private PreparedStatement insertStatement;
   private PreparedStatement updateStatement;

   public JdbcUpsertDataSourceWriter(JdbcDataSourceWriterConfiguration configuration, Connection connection, Map<String,
                                     String> options, Map multiInstanceContext) 
   throws MalformedURLException, SQLException, JdbcMetadataException, DataSourceException {
      super(configuration, connection, options, multiInstanceContext);
      this.insertStatement = JdbcStatementBuilder.buildInsertStatement(configuration, options, connection);
      // Built after the insert statement. It requires both primary key and non-key fields,
      // otherwise construction throws JdbcMetadataException.
      this.updateStatement = JdbcStatementBuilder.buildUpdateStatement(configuration, options, connection);
   }

   @Override
   public int execute(Map data) throws SQLException, JdbcReaderWriterException {
      log.debug("Executing upsert");
      int updateCount = this.executeUpdate(data, this.updateStatement);
      // An update count of 0 returns the insert's result. Any other count, for example 2, is
      // returned as is, with no insert.
      return updateCount == 0?this.executeInsert(data, this.insertStatement):updateCount;
   }
}
