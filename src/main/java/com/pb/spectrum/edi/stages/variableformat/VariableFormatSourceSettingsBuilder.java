package com.pb.spectrum.edi.stages.variableformat;

import com.pb.spectrum.edi.variableformat.VariableSourceConfigurationBuilderFactoryImpl;
import com.pb.spectrum.edi.variableformat.settings.VariableFormatDataSourceReaderConfigurationBuilder;
import com.pb.spectrum.iosdk.datasource.AbstractSettingsBuilder;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;

/**
 * VariableFormatSourceSettingsBuilder class.
 * 
 */
public class VariableFormatSourceSettingsBuilder extends AbstractSettingsBuilder {

	/**
	 * Constructor.
	 * 
	 * @param settingsXml
	 *            xml representation of the source settings.
	 * @throws Exception
	 *             when could not build the object.
	 */
	public VariableFormatSourceSettingsBuilder(String settingsXml) throws Exception {
		super(settingsXml);
	}

	/**
	 * create the configuration object.
	 * 
	 * @return the configuration object.
	 * @throws Exception
	 *             when could not create the object.
	 */
	public VariableFormatDataSourceReaderConfiguration createConfiguration() throws Exception {
		// The factory picks the concrete builder from the parsed root element that
		// super(settingsXml) produced.
		VariableFormatDataSourceReaderConfigurationBuilder builder = VariableSourceConfigurationBuilderFactoryImpl.createConfigurationBuilder(element);
		// A builder result of any other type throws ClassCastException here.
		return (VariableFormatDataSourceReaderConfiguration) builder.build();
	}
}
