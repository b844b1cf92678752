/*
 * Holds the queryable JDBC reader configuration for the QueryDB stage and converts it between
 * settings XML and that configuration. initialize parses the XML through QueryDBSettingsBuilder,
 * stores the configuration and validates it. asXML rebuilds a JAXB settings object that carries
 * the include-no-results flag and the sort columns. All methods except initialize and validate
 * depend on a configuration having been stored.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;
import com.g1.dcg.stage.sort.SortColumn;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcQueryableDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.jaxb.generated.JdbcFieldType;
import com.pb.spectrum.iosdk.datasource.stage.SourceSettings;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.DataSourceMetadata;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.JdbcFieldsType;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.JdbcMetadataRefType;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.SortColumnType;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.SortColumns;

import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXB;

public class QueryDBSettings implements SourceSettings {

    /**
     * Stays null until initialize builds it. QueryDB casts the value returned by
     * getReaderConfiguration to this type.
     */
    private JdbcQueryableDataSourceReaderConfiguration dataSourceReaderConfiguration;

    /**
     * Parse and schema errors are added to the results rather than thrown, and a successful build
     * is followed by the checks in validate.
     */
    @Override
    public ValidationResults initialize( String settings )
    throws StageException
    {
        ValidationResults results = new ValidationResults();
        try
        {
            QueryDBSettingsBuilder builder = new QueryDBSettingsBuilder(settings);
            dataSourceReaderConfiguration = (JdbcQueryableDataSourceReaderConfiguration) builder.createReaderConfiguration();
            results.mergeResults( validate() );

        }
        catch ( Exception e )
        {
            results.addError( e.getMessage() );
        }
        return results;
    }

    @JsonIgnore
    @Override
    public DataSourceReaderConfiguration getReaderConfiguration()
    {
        return dataSourceReaderConfiguration;
    }

    /**
     * Reports a missing configuration, an empty or null field list, a null database entity, and
     * any sort column not found among the field names.
     */
    @Override
    public ValidationResults validate()
    {
        ValidationResults results = new ValidationResults();

        if( dataSourceReaderConfiguration == null )
        {
            results.addError( "No source metadata settings are present" );
        }
        else
        {
            if( dataSourceReaderConfiguration.getFields() == null || dataSourceReaderConfiguration.getFields().size() == 0 )
            {
                results.addError( "No fields specified" );
            }

            if( dataSourceReaderConfiguration.getDatabaseEntity() == null )
            {
                results.addError("DatabaseEntity should not be null");
            }

            Set<String> fieldSet = new HashSet<>();
            // Null entries in the field list are skipped, so they add no names.
            if( dataSourceReaderConfiguration.getFields() != null )
            {
                for( Field field : dataSourceReaderConfiguration.getFields() )
                {
                    if( field != null )
                    {
                        fieldSet.add( field.getName() );
                    }
                }
            }
            Set<String> notInFields = new HashSet<>();
            for(SortColumn sortColumn : dataSourceReaderConfiguration.getSortColumns() )
            {
                if( !fieldSet.contains( sortColumn.getName() ) )
                {
                    notInFields.add( sortColumn.getName() );
                }
            }
            // Names are joined with ", " in HashSet order. For example, the missing columns X and
            // Y give "X, Y" or "Y, X".
            if( notInFields.size() > 0 )
            {
                StringBuilder buffer = new StringBuilder("Source stage has sort columns that do not appear in the metadata field list: ");
                int i = 0;
                for( String columnName : notInFields )
                {
                    buffer.append( columnName );
                    i++;
                    if( i < notInFields.size() )
                    {
                        buffer.append( ", " );
                    }
                }
                results.addError( buffer.toString() );
            }
        }
        return  results;
    }
    /**
     * Serialises the stored configuration to settings XML at schema version 2.5. initialize must
     * have succeeded first.
     */
    @SuppressWarnings({"squid:S1192"})
    @Override
    public String asXML() throws StageException {

        Writer writer = new StringWriter();
        JdbcQueryableDataSourceReaderConfiguration readerConfiguration = dataSourceReaderConfiguration;
        com.pb.spectrum.iosdk.datasource.jdbc.QueryDBSettings generatedSourceSetting = new com.pb.spectrum.iosdk.datasource.jdbc.QueryDBSettings();
        // Carries the flag that QueryDB reads to decide whether records with no matches are still
        // output.
        generatedSourceSetting.setIncludeRecordsWithNoResults(readerConfiguration.isIncludeRecordsWithNoResults());
        generatedSourceSetting.setFirstRecordNumber(readerConfiguration.getFirstRecord());
        generatedSourceSetting.setMaxRows(readerConfiguration.getMaxRows());
        generatedSourceSetting.setVersion( new BigDecimal("2.5") );

        DataSourceMetadata dataSourceMetadata = new DataSourceMetadata();
        JdbcMetadataRefType jdbcDataSourceMetadata = new JdbcMetadataRefType();
        jdbcDataSourceMetadata.setDatabaseEntity(readerConfiguration.getDatabaseEntity());
        jdbcDataSourceMetadata.setDatabaseEntityType(String.valueOf(readerConfiguration.getDatabaseEntityType()));
        jdbcDataSourceMetadata.setDataSourceConnectionName(readerConfiguration.getDataSourceConnectionName());

        // Each field must be a JdbcField. No parent name and no SQL statement are written here.
        if ( readerConfiguration.getFields() != null){
            JdbcFieldsType fieldsType = new JdbcFieldsType();
            for(Field field : readerConfiguration.getFields()){
                JdbcFieldType fieldType = new JdbcFieldType();
                fieldType.setName(field.getName());
                fieldType.setPrimaryKey(((JdbcField)field).isPrimaryKey());
                fieldType.setSupported(((JdbcField)field).isSupported());
                fieldType.setRequired(((JdbcField)field).isRequired());
                fieldType.setJdbcName(String.valueOf(((JdbcField)field).getJdbcName()));
                fieldType.setType(field.getType());
                fieldType.setWidth(String.valueOf(((JdbcField)field).getWidth()));

                fieldsType.getJdbcField().add(fieldType);
            }
            jdbcDataSourceMetadata.setFields(fieldsType);
        }

        jdbcDataSourceMetadata.setWhereClause(readerConfiguration.getWhereClause());

        dataSourceMetadata.setJdbcMetadataRef(jdbcDataSourceMetadata);
        generatedSourceSetting.setDataSourceMetadata(dataSourceMetadata);

        // Sort columns are written only when present, with each column's type stored as text.
        if ( !readerConfiguration.getSortColumns().isEmpty()) {
            generatedSourceSetting.setSortColumns(new SortColumns());
            readerConfiguration.getSortColumns().forEach( sortColumn -> {
                SortColumnType sortColumnType = new SortColumnType();
                sortColumnType.setName(sortColumn.getName());
                sortColumnType.setOrder(sortColumn.getOrder());
                sortColumnType.setType(String.valueOf(sortColumn.getType()));
                generatedSourceSetting.getSortColumns().getSortColumn().add(sortColumnType);
            });
        }

        JAXB.marshal(generatedSourceSetting, writer);
        return writer.toString();
    }

    /**
     * Throws IllegalStateException when called before a configuration exists.
     */
    @Override
    public void setMaxRows(int maxRows)
    {
        if(dataSourceReaderConfiguration != null)
        {
            dataSourceReaderConfiguration.setMaxRows(maxRows);
        }
        else
        {
            throw new IllegalStateException("dataSourceReaderConfiguration cannot be null");
        }
    }
}
