/*
 * setMaxRows passes the limit on to the configuration, which initialize must already have set. The
 * configuration must also be a DIDatasourceConfiguration, or the cast throws ClassCastException.
 */
package com.pb.spectrum.edi.stages.common;

import com.g1.dcg.stage.MaxRows;
import com.pb.spectrum.edi.common.datasource.DIDatasourceConfiguration;

public abstract class AbstractSourceSettings extends AbstractSettings implements MaxRows {

	public void setMaxRows(int maxRows) {
		if(configuration != null) {
			DIDatasourceConfiguration dsConfiguration = (DIDatasourceConfiguration) configuration;
			dsConfiguration.setMaxRows(maxRows);
		} else {
			throw new IllegalStateException("DIDatasourceConfiguration cannot be null");
		}

	}

}
