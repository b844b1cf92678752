package com.pb.spectrum.edi.stages.transpose;

import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.edi.common.DIConfiguration;
import com.pb.spectrum.edi.common.transpose.TransposeConfiguration;
import com.pb.spectrum.edi.stages.common.AbstractSettings;
import com.pb.spectrum.edi.stages.common.AbstractSettingsBuilder;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Objects;

import javax.xml.bind.JAXB;

import org.apache.commons.lang.StringUtils;

/**
 * TransposeSettings class holds the Transpose stage configuration.
 * 
 */
public class TransposeSettings extends AbstractSettings {

	private TransposeConfiguration transposeConfiguration = null;

	@Override
	public AbstractSettingsBuilder createSettingBuilder(String xml) throws Exception {
		return new TransposeSettingBuilder(xml);
	}

	@Override
	public ValidationResults validate() {
		ValidationResults results = new ValidationResults();

		// transposeConfiguration must be set before this runs. The checks stop at the first
		// failure, so each call reports at most one error.
		if (StringUtils.isBlank(transposeConfiguration.getColumnHeader())) {
			results.addError("Required Column header field is missing");

		} else if (StringUtils.isBlank(transposeConfiguration.getColumnValue())) {
			results.addError("Required Column value field is missing");

		} else if (transposeConfiguration.getColumnHeader().equals(transposeConfiguration.getColumnValue())) {
			results.addError("Column names are same for header and value");

		} else if (transposeConfiguration.getTransposeFieldList() == null) {
			results.addError("Required Transpose column list field is missing");
		}

		return results;
	}

	@Override
	public DIConfiguration getConfiguration() {
		return transposeConfiguration;
	}

	@Override
	public void setConfiguration(DIConfiguration configuration) {
		// A configuration of any other type throws ClassCastException here.
		transposeConfiguration = (TransposeConfiguration) configuration;
	}

	@Override
	public ValidationResults initialize(String xml) {
		ValidationResults results = new ValidationResults();
		try {
			TransposeSettingBuilder settingsBuilder = new TransposeSettingBuilder(xml);
			// Validation runs only after a successful parse. A parse failure yields just the
			// exception message as the error.
			transposeConfiguration = (TransposeConfiguration) settingsBuilder.build();
			results.mergeResults(validate());
		} catch (Exception e) {
			results.addError(e.getMessage());
		}
		return results;
	}

	/**
	 * Method returns the transpose configuration as xml.
	 * 
	 * @return a string representing the xml.
	 * @throws StageException
	 *             in case of any error.
	 */
	public String asXML() throws StageException {
		Writer writer = new StringWriter();
		// Serialises whatever configuration is currently held, including one set through
		// setConfiguration.
		JAXB.marshal(transposeConfiguration, writer);
		return writer.toString();
	}

	/**
	 * Builds the hash code for the Transpose settings.
	 * 
	 * @return the hash code.
	 */
	@Override
	public int hashCode() {
		// Hash and equality depend only on the configuration, so settings that are equal also hash
		// alike.
		return Objects.hash(getConfiguration());
	}

	/**
	 * Checks whether the two Transpose settings objects are equal.
	 * 
	 * @param o
	 *            the object to be compared.
	 * @return whether the settings are equal or not.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TransposeSettings)) {
			return false;
		}
		TransposeSettings that = (TransposeSettings) o;
		return Objects.equals(getConfiguration(), that.getConfiguration());
	}

}
