package com.pb.spectrum.edi.stages.storedprocedure;

import com.pb.spectrum.edi.common.DIConfiguration;
import com.pb.spectrum.edi.common.storedprocedure.StoredProcedureConfiguration;
import com.pb.spectrum.edi.stages.common.AbstractSettingsBuilder;

/**
 * 
 * Settings Builder Class for Stored Procedure
 * 
 */
public class StoredProcedureSettingsBuilder extends AbstractSettingsBuilder {

	public StoredProcedureSettingsBuilder(String settingsXml) throws Exception {
		super(settingsXml);
	}

	/**
	 * Builds the stored procedure configuration from the settings XML.
	 * 
	 * @return the stored procedure configuration
	 */
	@Override
	public StoredProcedureConfiguration build() {
		// Narrows the return type. The built object must be a StoredProcedureConfiguration, or the
		// cast throws ClassCastException.
		return (StoredProcedureConfiguration) super.build();
	}

	@Override
	public Class<? extends DIConfiguration> getConfigurationClass() {
		// Keep this in step with the cast in build.
		return StoredProcedureConfiguration.class;
	}

}
