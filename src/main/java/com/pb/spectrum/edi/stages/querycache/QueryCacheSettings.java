package com.pb.spectrum.edi.stages.querycache;

import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.ValidationResults;

/**
 * Settings object the stage reads its configuration from. initialize fills it by parsing the
 * settings XML through QueryCacheSettingsBuilder.
 */
public class QueryCacheSettings implements Settings {
	
	private QueryCacheConfiguration configuration;

	public QueryCacheConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(QueryCacheConfiguration configuration) {
		this.configuration = configuration;
	}
	
	public ValidationResults initialize(String xml)
	{
		ValidationResults results = new ValidationResults();
		try {
			QueryCacheSettingsBuilder settingsBuilder = new QueryCacheSettingsBuilder(xml);
			this.configuration = settingsBuilder.build();
	    } catch (Exception e) {
	    	results.addError(e.getMessage());
	    }
	    return results;
	}

}
