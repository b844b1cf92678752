/*
 * Supplies a `StoredProcedureSettingsBuilder` for the given settings XML; all other settings
 * behavior comes from `AbstractSourceSettings`.
 */
package com.pb.spectrum.edi.stages.storedprocedure;

import com.pb.spectrum.edi.stages.common.AbstractSettingsBuilder;
import com.pb.spectrum.edi.stages.common.AbstractSourceSettings;

public class StoredProcedureSettings extends AbstractSourceSettings {

	@Override

	public AbstractSettingsBuilder createSettingBuilder(String xml) throws Exception {

		return new StoredProcedureSettingsBuilder(xml);

	}

}
