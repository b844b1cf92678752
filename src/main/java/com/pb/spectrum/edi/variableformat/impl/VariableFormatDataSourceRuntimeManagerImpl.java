package com.pb.spectrum.edi.variableformat.impl;

import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.edi.variableformat.VariableFormatDataSourceRuntimeManager;
import com.pb.spectrum.edi.variableformat.schema.AbstractSchemaBuilder;
import com.pb.spectrum.edi.variableformat.schema.SingleLevelSchemaBuilder;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReader;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVConfigurationMetadata;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatConfigurationMetadata;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatFWConfigurationMetadata;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatFWDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatLSDataSourceReaderConfiguration;

import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A VariableFormatDataSourceRuntimeManagerImpl allows variable format information
 * in the form of an input file to be read.
 */
public class VariableFormatDataSourceRuntimeManagerImpl implements VariableFormatDataSourceRuntimeManager {
	/**
	 * Trace logging includes the whole input metadata and is guarded by isTraceEnabled.
	 */
	private static final Log log = LogFactory.getLog(VariableFormatDataSourceRuntimeManagerImpl.class);
	/** The number of items to be parsed for any variable format input file */
	private static final int MAX_PARSE_RECORDS = 50;

	/**
	 * The reader factory used to create a data source reader
	 * based on the incoming configuration
	 */
	private DataSourceReaderFactory dataSourceReaderFactory;

	/**
	 * Constructs a SPECTRUM configuration file based on the formatting of a variable format input file
	 *
	 * @param input The input configuration parameters
	 * @return A XML representational of a SPECTRUM configuration file to be used during the conversion of
	 *         data read from a variable format input file to a DataMap object
	 * @throws VariableFormatRunTimeException if the configuration cannot be constructed
	 */
	public String getSchema(VariableFormatConfigurationMetadata input) throws VariableFormatRunTimeException {
		AbstractSchemaBuilder schemaBuilder = null;
		VariableFormatDataSourceReaderConfiguration configuration = null;
		try {
			configuration = convertInput(input);
			if (log.isTraceEnabled()) {
				log.trace("readRecords: " + input);
			}
			// The reader is created with a null StageContext. It is handed to the schema builder,
			// which is closed in the finally block.
			schemaBuilder = new SingleLevelSchemaBuilder(configuration, (StreamDataSourceReader) dataSourceReaderFactory.create(configuration, null));
			schemaBuilder.init();
			// The configuration is replaced by the built schema, and that replacement is what gets
			// marshalled.
			configuration = schemaBuilder.buildSchema();
		} catch (DataSourceException e) {
			if (log.isTraceEnabled()) {
				log.trace("Error reading from data source: " + input + ": " + e.getMessage(), e);
			}
			throw new VariableFormatRunTimeException(e);
		} catch (RecordParseException e) {
			throw new VariableFormatRunTimeException(e);
		} catch (MarshallerException e) {
			throw new VariableFormatRunTimeException(e);
		} finally {
			// Close failures are ignored so they cannot mask the exception already being thrown or
			// discard a built schema.
			if (schemaBuilder != null) {
				try {
					schemaBuilder.close();
				} catch (DataSourceException e) {
					// ignored
				}
			}
		}
		// Marshalling runs after the builder is closed. JAXB failures are wrapped in
		// convertOutput.
		return convertOutput(configuration);
	}

	/**
	 * Converts the configuration to XML and returns the results
	 *
	 * @param configuration a VariableFormatDataSourceReaderConfiguration instance
	 * @return A XML representation of the configuration (constructed via JAXB)
	 * @throws VariableFormatRunTimeException if an error occurs
	 */
	private String convertOutput(VariableFormatDataSourceReaderConfiguration configuration) throws VariableFormatRunTimeException {
		JAXBContext context;
		StringWriter writer = new StringWriter();
		try {
			// The JAXB context is built from the concrete configuration class on every call.
			context = JAXBContext.newInstance(getConfigurationClass(configuration));
			Marshaller marshaller = context.createMarshaller();
			marshaller.marshal(configuration, writer);
		} catch (JAXBException e) {
			throw new VariableFormatRunTimeException(e);
		}
		return writer.toString();
	}

	/**
	 * Builds a usable VariableFormatDataSourceReaderConfiguration from the passed in metadata.
	 * The type of reader built depends on the type of the incoming metadata and its record
	 * length, see createVariableFormatReader(input)
	 *
	 * @param input the VariableFormatConfigurationMetadata being used to create the reader
	 * @return a VariableFormatDataSourceReaderConfiguration object created from this metadata
	 * @throws MarshallerException if an error occurs building the new configuration
	 * @see VariableFormatDataSourceReaderConfiguration
	 * @see VariableFormatConfigurationMetadata
	 * @see AbstractSchemaBuilder
	 * @see SingleLevelSchemaBuilder
	 */
	private VariableFormatDataSourceReaderConfiguration convertInput(VariableFormatConfigurationMetadata input) throws MarshallerException {
		// Java assertions are off unless enabled, so this check does not normally run.
		assert input != null;
		VariableFormatDataSourceReaderConfiguration configuration = createVariableFormatReader(input);
		// Schema discovery samples at most MAX_PARSE_RECORDS (50) rows.
		configuration.setMaxRows(MAX_PARSE_RECORDS);
		// An empty field list means the schema builder starts from no fields.
		configuration.setFields(new ArrayList<>());
		return configuration;
	}

	/**
	 * Based on this configuration, this method returns the type of variable format configuration class that must be
	 * returned. Fixed width files must be processed by a VariableFormatFWDataSourceReaderConfiguration. LimitedWidth
	 * Files by a VariableFormatLSDataSourceReaderConfiguration and CSV data by a VariableFormatCSVDataSourceReaderConfiguration
	 *
	 * @param configuration the configuration file used for the current data source
	 * @return the type of configuration class matching the type of data source
	 */
	private static Class<? extends VariableFormatDataSourceReaderConfiguration> getConfigurationClass(VariableFormatDataSourceReaderConfiguration configuration) {
		Class<? extends VariableFormatDataSourceReaderConfiguration> configurationClass = null;
		// LS is tested before fixed-width. Any configuration that is neither is marshalled as CSV.
		if (configuration instanceof VariableFormatLSDataSourceReaderConfiguration) {
			configurationClass = VariableFormatLSDataSourceReaderConfiguration.class;
		} else {
			if (configuration instanceof VariableFormatFWDataSourceReaderConfiguration) {
				configurationClass = VariableFormatFWDataSourceReaderConfiguration.class;
			} else {
				configurationClass = VariableFormatCSVDataSourceReaderConfiguration.class;
			}
		}
		return configurationClass;
	}

	/**
	 * Determines what type of VariableFormatDataSourceReaderConfiguration to create given the
	 * incoming metadata. For fixed width metadata with a record length greater than zero, a
	 * VariableFormatFWDataSourceReaderConfiguration is returned, otherwise a
	 * VariableFormatLSDataSourceReaderConfiguration. For tagged-delimited (CSV) metadata,
	 * a VariableFormatCSVDataSourceReaderConfiguration is returned.
	 *
	 * @param input the incoming metadata used to create the reader
	 * @return VariableFormatDataSourceReaderConfiguration a configuration setup based on the metadata provided
	 * @see VariableFormatFWDataSourceReaderConfiguration
	 * @see VariableFormatLSDataSourceReaderConfiguration
	 * @see VariableFormatCSVDataSourceReaderConfiguration
	 */
	private static VariableFormatDataSourceReaderConfiguration createVariableFormatReader(VariableFormatConfigurationMetadata input) {
		VariableFormatDataSourceReaderConfiguration configuration = null;
		if (input instanceof VariableFormatFWConfigurationMetadata) {
			// A record length above zero selects fixed-width. Zero or a negative length selects
			// LS.
			if (((VariableFormatFWConfigurationMetadata) input).getRecordLength() > 0) {
				configuration = new VariableFormatFWDataSourceReaderConfiguration((VariableFormatFWConfigurationMetadata) input);
			} else {
				configuration = new VariableFormatLSDataSourceReaderConfiguration((VariableFormatFWConfigurationMetadata) input);
			}
		} else {
			// Any metadata that is not fixed-width is cast to the CSV type, so other metadata
			// types throw ClassCastException.
			configuration = new VariableFormatCSVDataSourceReaderConfiguration((VariableFormatCSVConfigurationMetadata) input);
		}
		return configuration;
	}


	/**
	 * Sets the dataSourceReaderFactory property.
	 *
	 * @param factory DataSourceReaderFactory
	 * @see DataSourceReaderFactory
	 */
	public void setDataSourceReaderFactory(DataSourceReaderFactory factory) {
		dataSourceReaderFactory = factory;
	}
}
