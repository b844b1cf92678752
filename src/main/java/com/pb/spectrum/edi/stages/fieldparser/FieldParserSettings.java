/*
 * Holds the stage's field parser configuration. initialize builds it from the settings XML through
 * FieldParserSettingBuilder, and FieldParser reads it with getConfiguration when the stage
 * executes.
 */
package com.pb.spectrum.edi.stages.fieldparser;

import com.g1.cdq.util.xml.MarshallerException;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.edi.common.fieldparser.FieldParserConfiguration;

import java.io.IOException;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class FieldParserSettings implements Settings {
	FieldParserConfiguration configuration;

	public FieldParserConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(FieldParserConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Parse and unmarshal failures are returned as validation errors rather than thrown. On
	 * failure, configuration keeps its previous value, which is null on a fresh instance.
	 */
	public ValidationResults initialize(String xml) {
		ValidationResults results = new ValidationResults();
		FieldParserSettingBuilder settingsBuilder = null;
		try {
			settingsBuilder = new FieldParserSettingBuilder(xml);
			this.configuration = settingsBuilder.build();
		} catch (ParserConfigurationException | SAXException | IOException
				| JAXBException | MarshallerException e) {
			results.addError(e.getMessage());
		}

		return results;
	}

}
