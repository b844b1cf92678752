package com.pb.spectrum.edi.stages.common;

import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.edi.common.DIConfiguration;

/**
 * Base class for stage settings whose configuration is read from XML by a builder that the
 * subclass supplies.
 */
public abstract class AbstractSettings implements Settings {
	protected DIConfiguration configuration;
	
	/**
	 * @return The configuration object
	 */
	public DIConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Sets the configuration object
	 * @param configuration The configuration object.
	 */
	public void setConfiguration(DIConfiguration configuration){
		this.configuration = configuration;
	}
	
	/**
	 * Apply configuration from XML.
	 * The implementation should create a configuration object and initialize from XML provided.
	 * @param xml The configuration XML.
	 * @see #validate()
	 * @return Results of any validation that occurred during initialization.
	 */
	public ValidationResults initialize(String xml) {
		ValidationResults results = new ValidationResults();
		try {	
			// Any parse, build or validation exception is reported as an error in the results
			// rather than thrown. The configuration is replaced only when build succeeds.
			AbstractSettingsBuilder settingsBuilder = createSettingBuilder(xml);
			this.configuration = settingsBuilder.build();
			// Validation runs only after the new configuration is in place.
			results.mergeResults(validate());
		} catch (Exception e) {
			results.addError(e.getMessage());
		}
		return results;
	}

	public abstract AbstractSettingsBuilder createSettingBuilder(String xml) throws Exception ;

	/**
	 * Validates settings
	 * @return Results of any validation that occurred during initialization.
	 */
	public ValidationResults validate() {
		return null;
	}

}
