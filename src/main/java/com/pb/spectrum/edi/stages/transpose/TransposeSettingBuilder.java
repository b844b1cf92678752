package com.pb.spectrum.edi.stages.transpose;

import com.pb.spectrum.edi.common.DIConfiguration;
import com.pb.spectrum.edi.common.transpose.TransposeConfiguration;
import com.pb.spectrum.edi.stages.common.AbstractSettingsBuilder;

/**
 * TransposeSettingBuilder class is a wrapper to create Transposed configuration object.
 * 
 */
public class TransposeSettingBuilder extends AbstractSettingsBuilder {

	/**
	 * Constructor.
	 * 
	 * @param xml
	 *            the string representing the xml.
	 * @throws Exception
	 *             in case of exception.
	 */
	public TransposeSettingBuilder(String xml) throws Exception {
		// Parsing the xml is left to the base class, and its failures propagate as the checked
		// Exception.
		super(xml);
	}

	@Override
	public Class<? extends DIConfiguration> getConfigurationClass() {
		// Selects the configuration type that the base builder produces.
		return TransposeConfiguration.class;
	}

}
