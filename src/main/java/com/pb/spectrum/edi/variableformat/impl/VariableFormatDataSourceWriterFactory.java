/*
 * Plugs the variable-format writer into the stream writer framework. A container injects the
 * scanner factory through the setter, accepts() checks whether a writer configuration belongs to
 * this factory, and create() builds the writer from that configuration, the stage's system options
 * and the injected factory.
 */
package com.pb.spectrum.edi.variableformat.impl;

import com.g1.dcg.platform.SystemOptions;
import com.g1.dcg.stage.StageContext;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceWriter;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.ParserFormatterScannerFactory;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterFactory;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceWriterConfiguration;

public class VariableFormatDataSourceWriterFactory extends StreamDataSourceWriterFactory {

	/** The formatter scanner factory. */
	private ParserFormatterScannerFactory formatterScannerFactory;
	
	/**
	 * Sets the formatter scanner factory.
	 *
	 * @param formatterScannerFactory the new formatter scanner factory
	 */
	public void setFormatterScannerFactory(ParserFormatterScannerFactory formatterScannerFactory) {
		// Must be set before create() is called, because create() passes this field to every
		// writer it builds.
		this.formatterScannerFactory = formatterScannerFactory;
	}

	/* (non-Javadoc)
	 * @see com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterFactory#create(com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration, com.g1.dcg.stage.StageContext)
	 */
	public DataSourceWriter create(DataSourceWriterConfiguration configuration, StageContext stageContext) throws DataSourceException {
		// System options come from the stage context, not the configuration, so each writer gets
		// the options of the stage that asks for it.
		SystemOptions systemOptions = stageContext.getInterface(SystemOptions.class);
		// The cast assumes accepts() already matched; any other configuration type throws
		// ClassCastException here.
		return new  VariableFormatDataSourceWriterImpl((VariableFormatDataSourceWriterConfiguration)configuration, systemOptions.getSystemOptions(), formatterScannerFactory); 		
	}

	/* (non-Javadoc)
	 * @see com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterFactory#accepts(com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration)
	 */
	public boolean accepts(DataSourceWriterConfiguration configuration) {
		
		// A null configuration is rejected outright instead of returning false.
		if (configuration == null) {
			throw new IllegalArgumentException("configuration cannot be null");
		}
		
		// Subclasses of the variable-format writer configuration are accepted too, not just the
		// exact class.
		return VariableFormatDataSourceWriterConfiguration.class.isAssignableFrom(configuration.getClass());
	}
}
