/*
 * Holds a JDBC writer configuration for the sink stage. initialize builds it from XML that
 * JdbcSinkSettingsBuilder checks against a schema, then appends the results of validate. asXML
 * maps the configuration field by field into the generated JdbcSinkSettings type and marshals that
 * with JAXB, so the output format is set by the generated classes rather than by the configuration
 * object itself.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcField;
import com.pb.spectrum.iosdk.datasource.jdbc.jaxb.generated.JdbcFieldType;
import com.pb.spectrum.iosdk.datasource.stage.SinkSettings;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.DataSourceMetadata;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.JdbcFieldsType;
import com.pb.spectrum.iosdk.datasource.stream.jaxb.generated.JdbcMetadataRefType;

import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

import javax.xml.bind.JAXB;

/**
 * Stage settings for JDBC sink.
 * 
 */
public class JdbcSinkSettings implements SinkSettings
{
	private JdbcDataSourceWriterConfiguration dataSourceWriterConfiguration;


	@Override
	public ValidationResults initialize(String settings) throws StageException
	{
		ValidationResults results = new ValidationResults();

		try
		{
			// Construction, configuration building and validation share one try block, so the
			// first exception from any of them is reported as a single error message and stops the
			// rest.
			JdbcSinkSettingsBuilder builder = new JdbcSinkSettingsBuilder(settings);
			dataSourceWriterConfiguration = builder.createConfiguration();
			ValidationResults validationResults = this.validate();
			results.mergeResults(validationResults);
		}
		catch (Exception e)
		{
			results.addError(e.getMessage());
		}
		return results;
	}

	@Override
	public String asXML() throws StageException
	{
		Writer writer = new StringWriter();

		// asXML requires initialize to have produced a configuration; every value below is read
		// from it without a null check.
		JdbcDataSourceWriterConfiguration jdbcDataSourceWriterConfiguration = dataSourceWriterConfiguration;
		com.pb.spectrum.iosdk.datasource.jdbc.JdbcSinkSettings jdbcSinkSettings = new com.pb.spectrum.iosdk.datasource.jdbc.JdbcSinkSettings();
		DataSourceMetadata dataSourceMetdata = new DataSourceMetadata();
		JdbcMetadataRefType jdbcDataSourceMetadata = new JdbcMetadataRefType();
		jdbcDataSourceMetadata.setDatabaseEntity(jdbcDataSourceWriterConfiguration.getDatabaseEntity());
		jdbcDataSourceMetadata.setDatabaseEntityType(String.valueOf(jdbcDataSourceWriterConfiguration.getDatabaseEntityType()));
		jdbcDataSourceMetadata.setDataSourceConnectionName(jdbcDataSourceWriterConfiguration.getDataSourceConnectionName());
		if(jdbcDataSourceWriterConfiguration.getFields() !=null)
		{
			JdbcFieldsType jdbcFieldsType = new JdbcFieldsType();
			for(Field jdbcField: jdbcDataSourceWriterConfiguration.getFields()) {
				JdbcFieldType fieldType = new JdbcFieldType();
				fieldType.setName(jdbcField.getName());
				// Every field in the list must be a JdbcField, since the JDBC-specific attributes
				// are read through casts.
				fieldType.setPrimaryKey(((JdbcField)jdbcField).isPrimaryKey());
				fieldType.setSupported(((JdbcField)jdbcField).isSupported());
				fieldType.setRequired(((JdbcField)jdbcField).isRequired());
				fieldType.setJdbcName(((JdbcField)jdbcField).getJdbcName());
				fieldType.setType(jdbcField.getType());
				// Width is stored as text, so a width of 50 is written as "50".
				fieldType.setWidth(String.valueOf(((JdbcField)jdbcField).getWidth()));
				if(jdbcDataSourceWriterConfiguration.getDatabaseEntity()!=null){
					// The parent name is the last path segment of the database entity
					String databaseEntity = jdbcDataSourceWriterConfiguration.getDatabaseEntity();
					// For example, an entity of "dbo/Orders" gives "Orders", while "Orders" with
					// no slash is used whole.
					if(databaseEntity.contains("/")){
						databaseEntity = databaseEntity.substring(databaseEntity.lastIndexOf("/")+1);
					}
					fieldType.setParentName(String.valueOf(databaseEntity));
				}
				jdbcFieldsType.getJdbcField().add(fieldType);
			}
			jdbcDataSourceMetadata.setFields(jdbcFieldsType);
		}
		// The where clause is always written as an empty string.
		jdbcDataSourceMetadata.setWhereClause("");
		dataSourceMetdata.setJdbcMetadataRef(jdbcDataSourceMetadata);
		jdbcSinkSettings.setDataSourceMetadata(dataSourceMetdata);
		// The generated type takes BigInteger for both thresholds, so these values are converted
		// with BigInteger.valueOf.
		jdbcSinkSettings.setBatchCommitThreshold(BigInteger.valueOf(jdbcDataSourceWriterConfiguration.getBatchCommitThreshold()));
		jdbcSinkSettings.setCommitBatchCount(jdbcDataSourceWriterConfiguration.getCommitBatchCount());
		jdbcSinkSettings.setDropTable(jdbcDataSourceWriterConfiguration.isDropTable());
		jdbcSinkSettings.setOutputMode(jdbcDataSourceWriterConfiguration.getOutputMode());
		jdbcSinkSettings.setProgressThreshold(BigInteger.valueOf(jdbcDataSourceWriterConfiguration.getProgressThreshold()));
		jdbcSinkSettings.setTruncateTable(jdbcDataSourceWriterConfiguration.isTruncateTable());
		// The version is fixed at 2.5 and does not come from the configuration.
		jdbcSinkSettings.setVersion(new BigDecimal("2.5"));
		JAXB.marshal(jdbcSinkSettings, writer);

		return writer.toString();
	}

	/**
	 * Validate the settings.
	 * 
	 * @return The settings validation results.
	 */
	public ValidationResults validate() 
	{
		// Errors accumulate rather than stopping at the first one, so a configuration with no
		// fields and no database entity reports both problems. A null configuration yields only
		// the single missing-settings error.
		ValidationResults results = new ValidationResults();

		if (dataSourceWriterConfiguration == null) 
		{
			results.addError("No sink metadata settings are present");
		}
		else 
		{
			if(dataSourceWriterConfiguration.getFields() == null || dataSourceWriterConfiguration.getFields().size() == 0) 
			{
				results.addError("No fields specified");
			}
			if(dataSourceWriterConfiguration.getDatabaseEntity() == null){
				results.addError("DatabaseEntity should not be null");
			}
			int outputOpenMode = dataSourceWriterConfiguration.getOutputMode();
			// Only output modes 0, 1 and 2 are accepted; any other value adds its own error
			// alongside those from the earlier checks.
			if(outputOpenMode != 0 && 
					outputOpenMode != 1 &&
					outputOpenMode != 2)
			{
				results.addError("Sink outputOpenMode must be 0 or 1 or 2");
			}
		}
		return results;
	}

	/**
	 * Jackson ignores this getter, so JSON serialization does not pick up the configuration
	 * through it.
	 */
	@JsonIgnore
	@Override
	public DataSourceWriterConfiguration getWriterConfiguration()
	{
		return this.dataSourceWriterConfiguration;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof JdbcSinkSettings))
		{
			return false;
		}
		JdbcSinkSettings that = (JdbcSinkSettings) o;
		// Two settings are equal when their configurations are equal, including when both are
		// null.
		return Objects.equals(this.dataSourceWriterConfiguration, that.dataSourceWriterConfiguration);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(this.dataSourceWriterConfiguration);
	}

}
