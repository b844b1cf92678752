/*
 * Holds the stage settings. initialize parses the settings XML through WriteToCacheSettingsBuilder
 * and keeps the result, which WriteToCache.execute later reads through getConfiguration.
 */
package com.pb.spectrum.edi.stages.writetocache;

import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.ValidationResults;

/**
 * 
 * This is the Settings class for the WriteToCache stage.
 *
 */
public class WriteToCacheSettings implements Settings {
    private WriteToCacheConfiguration configuration;

    public WriteToCacheSettings() {
    }

    /**
     * @return WriteToCacheConfiguration
     */
    public WriteToCacheConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(WriteToCacheConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public ValidationResults initialize(String xml) {
        ValidationResults results = new ValidationResults();

        try {
            WriteToCacheSettingsBuilder settingsBuilder = new WriteToCacheSettingsBuilder(xml);
            this.configuration = settingsBuilder.build();
        } catch (Exception e) {
            // A parse or unmarshal failure is reported as a validation error rather than thrown.
            // In that case configuration keeps its previous value, which is null if it was never
            // set.
            results.addError(e.getMessage());
        }

        return results;
    }

}
