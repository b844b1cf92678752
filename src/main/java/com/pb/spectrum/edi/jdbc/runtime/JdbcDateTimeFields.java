/*
 * Finds the columns of one database entity that the driver reports as DATE and that the connected
 * product needs treated as another date/time type. It returns a map from column name to target
 * type name. The rule table is static and keyed by product name, a pipe, and the Date type name.
 * Its single entry maps Oracle DATE to DateTime, so on every other product the result is empty.
 */
package com.pb.spectrum.edi.jdbc.runtime;

import com.pb.spectrum.api.datetime.DateTimeTypes;
import com.pb.spectrum.edi.common.jdbc.JdbcDataSourceItemUrlParser;
import com.pb.spectrum.iosdk.datasource.DataSourceException;

import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JdbcDateTimeFields {

    private static Log log = LogFactory.getLog(JdbcDateTimeFields.class);

    private static final String ORACLE = "Oracle";
    private static final String PIPE = "|";

    /**
     * Keys have the form Oracle|<Date type name>, and lookups use the exact product name that the
     * driver reports.
     */
    private static Map<String, String> specificFields = new HashMap<>();

    static {
        // Oracle DATE columns are converted to DateTime
        specificFields.put(ORACLE + PIPE + DateTimeTypes.Date.getName(), DateTimeTypes.DateTime.getName());
    }

    /**
     * Filled by getConvertFields and kept between calls, so a later call adds to the earlier
     * entries, overwriting any with the same column name.
     */
    protected Map<String, String> convertFields = new HashMap<String, String>();
    private Connection connection;
    private String path;

    public JdbcDateTimeFields(Connection connection, String path) {
        this.connection = connection;
        this.path = path;
    }

    public Map getConvertFields() throws DataSourceException
    {
        ResultSet resultSet = null;

        try {
        	DatabaseMetaData metaData = connection.getMetaData();
        	
            JdbcDataSourceItemUrlParser parser = new JdbcDataSourceItemUrlParser(path, metaData.supportsSchemasInDataManipulation(), metaData.supportsSchemasInProcedureCalls(),
                                                                                    metaData.getIdentifierQuoteString());
            
            DatabaseMetaData databaseMetaData = connection.getMetaData();
            DbUtils.closeQuietly(resultSet);
            // A null catalog, the parsed schema and entity, and the % pattern together list every
            // column of that one entity.
            resultSet = databaseMetaData.getColumns(
                null,
                parser.getSchema(),
                parser.getEntity(),
                "%");

            String dataBaseProductName = databaseMetaData.getDatabaseProductName();
            while( resultSet.next() ) {
                String fieldName = resultSet.getString("COLUMN_NAME");

                int sqlType = resultSet.getInt("DATA_TYPE");
                switch( sqlType ) {
                    // Only DATE columns are considered; TIMESTAMP, TIME and all other types fall
                    // to the default branch and are never recorded.
                    case java.sql.Types.DATE:
                        // For example, on Oracle a DATE column HIRED builds the key Oracle|<Date
                        // name>, which maps to DateTime, so HIRED is recorded. On any other
                        // product the lookup returns null and nothing is added.
                        String type = specificFields.get(dataBaseProductName + PIPE + DateTimeTypes.Date.getName());
                            if( type != null ) {
                                convertFields.put(fieldName, type);
                            }
                        break;
                    default:
                        break;
                }
            }
        }
        catch (MalformedURLException e) {
            if( log.isDebugEnabled() )
                log.trace(e.getMessage(), e);
            // Parser URL errors and metadata errors both surface as DataSourceException, and the
            // finally block closes the result set either way.
            throw new DataSourceException(e);
        }
        catch (SQLException e) {
            if( log.isDebugEnabled() )
                log.trace(e.getMessage(), e);
            throw new DataSourceException(e);
        } finally {
            DbUtils.closeQuietly(resultSet);
        }

        return convertFields;
    }
}
