/*
 * Holds the JDBC reader configuration for a source stage and converts it between the stage's XML
 * settings and that configuration. initialize parses the XML through JdbcSourceSettingsBuilder,
 * stores the resulting configuration and then runs validate on it. asXML goes the other way and
 * rebuilds a JAXB settings object from the stored configuration. The stored configuration is the
 * only state, so asXML, setMaxRows and equality all depend on initialize having succeeded first.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;
import com.g1.dcg.stage.sort.SortColumn;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;
import com.pb.spectrum.iosdk.datasource.jdbc.jaxb.generated.JdbcFieldType;
import com.pb.spectrum.iosdk.datasource.jdbc.jaxb.generated.StageOptionType;
import com.pb.spectrum.iosdk.datasource.jdbc.jaxb.generated.StageOptions;
import com.pb.spectrum.iosdk.datasource.stage.SourceSettings;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.DataSourceMetadata;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.JdbcFieldsType;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.JdbcMetadataRefType;

import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.bind.JAXB;

import org.apache.commons.lang.StringUtils;

public class JdbcSourceSettings implements SourceSettings {

    /**
     * Set only by initialize and null until then. validate reports its absence as an error, and
     * setMaxRows throws on it.
     */
    private JdbcDataSourceReaderConfiguration dataSourceReaderConfiguration;

    /**
     * Parses and schema-checks the XML, builds the configuration, then merges in the checks from
     * validate. A configuration built from well-formed XML can still fail those checks.
     */
    @Override
    public ValidationResults initialize( String settings ) throws StageException {
        ValidationResults results = new ValidationResults();
        try
        {
            JdbcSourceSettingsBuilder builder = new JdbcSourceSettingsBuilder( settings );
            dataSourceReaderConfiguration = builder.createConfiguration();
            results.mergeResults( validate() );
        }
        catch ( Exception e )
        {
            // Any failure from parsing, schema validation or building is returned as an error
            // message rather than thrown. In that case the field keeps whatever value it held
            // before the call.
            results.addError( e.getMessage() );
        }
        return results;
    }

    /**
     * Collects every problem instead of stopping at the first one: a missing configuration, an
     * empty or null field list, a null database entity, and sort columns that name no field.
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

            // Names of the non-null fields. Sort columns are checked against this set, so with no
            // fields every sort column is reported.
            Set<String> fieldSet = new HashSet<>();

            List<Field> fields = dataSourceReaderConfiguration.getFields();
            if (fields != null) {
                for (Field field : fields) {
                    if (field != null) {
                        fieldSet.add(field.getName());
                    }
                }
            }

            Set<String> notInFields = new HashSet<>();
            for (SortColumn sortColumn : dataSourceReaderConfiguration.getSortColumns() )
            {
                if( !fieldSet.contains( sortColumn.getName() ) )
                {
                    notInFields.add( sortColumn.getName() );
                }
            }

            if( notInFields.size() > 0 )
            {
                StringBuilder buffer = new StringBuilder("Source stage has sort columns that do not appear in the metadata field list: ");
                // Joins the names with ", " and no trailing separator. For example, {A, B} gives
                // "A, B", with the order set by HashSet iteration rather than by sort column
                // order.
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
     * Builds the generated JAXB settings type field by field and marshals it to an XML string.
     * initialize must have stored a configuration before this is called.
     */
    @SuppressWarnings({"squid:S1192"})
    @Override
    public String asXML() throws StageException {

        Writer writer = new StringWriter();
        JdbcDataSourceReaderConfiguration readerConfiguration = dataSourceReaderConfiguration;
        com.pb.spectrum.iosdk.datasource.jdbc.JdbcSourceSettings generatedSourceSetting = new com.pb.spectrum.iosdk.datasource.jdbc.JdbcSourceSettings();
        generatedSourceSetting.setFirstRecordNumber(readerConfiguration.getFirstRecord());
        generatedSourceSetting.setMaxRows(readerConfiguration.getMaxRows());
        // The schema version written to the XML is always 2.5, whatever version was read.
        generatedSourceSetting.setVersion( new BigDecimal("2.5") );

        DataSourceMetadata dataSourceMetadata = new DataSourceMetadata();
        JdbcMetadataRefType jdbcDataSourceMetadata = new JdbcMetadataRefType();
        jdbcDataSourceMetadata.setDatabaseEntity(readerConfiguration.getDatabaseEntity());
        // String.valueOf turns a null entity type into the text "null" instead of omitting it.
        jdbcDataSourceMetadata.setDatabaseEntityType(String.valueOf(readerConfiguration.getDatabaseEntityType()));
        jdbcDataSourceMetadata.setDataSourceConnectionName(readerConfiguration.getDataSourceConnectionName());

        if ( readerConfiguration.getFields() != null){
            JdbcFieldsType fieldsType = new JdbcFieldsType();

            String parentName;
            for(Field field : readerConfiguration.getFields()){

                JdbcFieldType fieldType = new JdbcFieldType();
                fieldType.setName(field.getName());
                // Every configured field must be a JdbcField, or these casts throw
                // ClassCastException.
                fieldType.setPrimaryKey(((JdbcField)field).isPrimaryKey());
                fieldType.setSupported(((JdbcField)field).isSupported());
                fieldType.setRequired(((JdbcField)field).isRequired());
                fieldType.setJdbcName(String.valueOf(((JdbcField)field).getJdbcName()));
                fieldType.setType(field.getType());
                fieldType.setWidth(String.valueOf(((JdbcField)field).getWidth()));

                // The parent name comes from the first of these that applies: the field's own
                // non-blank parent name, an empty string when the entity is "Invalid" in any case,
                // or the last path segment of the entity. With a null entity no parent name is
                // set.
                if(StringUtils.isNotBlank(((JdbcField)field).getParentName())){
                    fieldType.setParentName(String.valueOf(((JdbcField)field).getParentName()));
                }
                else if("Invalid".equalsIgnoreCase(readerConfiguration.getDatabaseEntity())){
                    fieldType.setParentName("");
                }
                else if(readerConfiguration.getDatabaseEntity() != null){
                    parentName = readerConfiguration.getDatabaseEntity();
                    // For example, the entity "dbo/ORDERS" gives the parent name "ORDERS", while
                    // an entity with no slash is used whole.
                    if(parentName.contains("/")){
                        int position = parentName.lastIndexOf("/");
                        parentName = parentName.substring(position+1);
                    }
                    fieldType.setParentName(String.valueOf(parentName));
                }
                fieldsType.getJdbcField().add(fieldType);
            }
            jdbcDataSourceMetadata.setFields(fieldsType);
        }

        jdbcDataSourceMetadata.setSQLStatement(readerConfiguration.getSqlStatement());
        jdbcDataSourceMetadata.setWhereClause(readerConfiguration.getWhereClause());

        dataSourceMetadata.setJdbcMetadataRef(jdbcDataSourceMetadata);
        generatedSourceSetting.setDataSourceMetadata(dataSourceMetadata);
        generatedSourceSetting.setRowFetchSize(readerConfiguration.getRowFetchSize());
        // Stage options are written only when the map is non-empty. Each map entry becomes one
        // option whose value is stored as its default value.
        if(readerConfiguration.getStageOptions() != null && readerConfiguration.getStageOptions().size() > 0) {
            StageOptions stageOptions = new StageOptions();
            for(Map.Entry<String, String> stageOption : readerConfiguration.getStageOptions().entrySet()) {
                StageOptionType stageOptionType = new StageOptionType();
                stageOptionType.setKey(stageOption.getKey());
                stageOptionType.setDefaultValue(stageOption.getValue());
                stageOptions.getStageOption().add(stageOptionType);
            }
            generatedSourceSetting.setStageOptions(stageOptions);
        }
        JAXB.marshal(generatedSourceSetting, writer);
        return writer.toString();
    }

    @JsonIgnore
    @Override
    public DataSourceReaderConfiguration getReaderConfiguration()
    {
        return dataSourceReaderConfiguration;
    }

    /**
     * Fails fast with IllegalStateException when initialize has not yet produced a configuration.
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


    /**
     * Hash and equality both depend only on the configuration, so two settings built from
     * equivalent XML compare equal.
     */
    @Override
    public int hashCode()
    {
        return Objects.hashCode(dataSourceReaderConfiguration);
    }

    @Override
    public boolean equals( Object obj )
    {
        if( this == obj )
        {
            return true;
        }
        else if( !(obj instanceof JdbcSourceSettings) )
        {
            return false;
        }
        JdbcSourceSettings that = (JdbcSourceSettings) obj;
        return ( Objects.equals(dataSourceReaderConfiguration, that.dataSourceReaderConfiguration));
    }
}
