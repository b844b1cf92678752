package com.pb.spectrum.edi.stages.variableformat;

import com.pb.spectrum.edi.variableformat.settings.VariableFormatCSVDataSourceWriterConfigurationBuilder;
import com.pb.spectrum.iosdk.datasource.AbstractSettingsBuilder;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceWriterConfiguration;

/**
 * VariableFormatSinkSettingsBuilder class.
 * 
 */
public class VariableFormatSinkSettingsBuilder extends AbstractSettingsBuilder {

	/**
	 * Constuctor.
	 * 
	 * @param xml
	 *            of the settings.
	 * @throws Exception
	 *             when could not construct the object.
	 */
	public VariableFormatSinkSettingsBuilder(String xml) throws Exception {
		super(xml);
	}

	/**
	 * create the configuration.
	 * 
	 * @return the configuration object.
	 * @throws Exception
	 *             if could not create the configuration object.
	 */
	public VariableFormatDataSourceWriterConfiguration createConfiguration() throws Exception {
		// element is the root parsed by the base class in super(xml). The sink always uses the CSV
		// configuration builder.
		VariableFormatCSVDataSourceWriterConfigurationBuilder configurationBuilder = new VariableFormatCSVDataSourceWriterConfigurationBuilder(element);
		// Narrows the result to the CSV writer configuration. Any other type returned by build
		// throws ClassCastException.
		return (VariableFormatCSVDataSourceWriterConfiguration) configurationBuilder.build();
	}
}
