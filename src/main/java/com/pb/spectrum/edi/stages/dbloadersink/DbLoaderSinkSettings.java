/*
 * Stage settings for the database loader sink. initialize turns the settings XML into a
 * DbLoaderSinkConfiguration through DbLoaderSinkSettingsBuilder and then runs validate. asXML
 * writes the configuration back out with JAXB. Equality and hash code rest on the configuration
 * alone.
 */
package com.pb.spectrum.edi.stages.dbloadersink;

import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.iosdk.datasource.dbloadersink.DbLoaderSinkConfiguration;
import com.pb.spectrum.iosdk.datasource.dbloadersink.TeradataDbLoaderSinkConfiguration;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Objects;

import javax.xml.bind.JAXB;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

public class DbLoaderSinkSettings implements Settings {
	private DbLoaderSinkConfiguration configuration;

	public DbLoaderSinkConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(DbLoaderSinkConfiguration configuration) {
		this.configuration = configuration;
	}


	public ValidationResults initialize(String xml) {
		ValidationResults results = new ValidationResults();
		try {
			DbLoaderSinkSettingsBuilder settingsBuilder = new DbLoaderSinkSettingsBuilder(xml);
			this.configuration = settingsBuilder.build();
			results.mergeResults(validate());
		} catch (Exception e) {
			// Any failure while parsing, picking the database or unmarshalling becomes one error
			// in the results instead of an exception. A caller must therefore check the results
			// before trusting getConfiguration.
			results.addError(e.getMessage());
		}
		return results;
	}


	public String asXML() throws StageException {
		Writer writer = new StringWriter();
		JAXB.marshal(this.configuration, writer);
		return writer.toString();
	}


	public ValidationResults validate() {
		ValidationResults results = new ValidationResults();
		
		
		// Only Teradata settings are checked; any other configuration, or a null one, gives empty
		// results.
		if (configuration instanceof TeradataDbLoaderSinkConfiguration) {
			if(!SystemUtils.IS_OS_WINDOWS) {
				results.addError("Teradata DB Loader is supported only on Windows");
			}
			TeradataDbLoaderSinkConfiguration tdConfig = (TeradataDbLoaderSinkConfiguration) configuration ;
			// A blank folder passes, and only a non-blank path that doesn't exist on this machine
			// is an error. Errors add up, so a non-Windows host with a missing log folder gets
			// two.
			if(StringUtils.isNotBlank(tdConfig.getLogFileFolder()) && !new File(tdConfig.getLogFileFolder()).exists()) {
				results.addError("Log file folder is invalid");
			}
			if(tdConfig.isBadFileNeeded() && StringUtils.isNotBlank(tdConfig.getBadFileFolder()) && !new File(tdConfig.getBadFileFolder()).exists()) {
				results.addError("Bad file folder is invalid");
			}
		}
		return results;
	}

	@Override
    public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof DbLoaderSinkSettings)) {
			return false;
		}

		DbLoaderSinkSettings that = (DbLoaderSinkSettings) o;

	    return Objects.equals(getConfiguration(), that.getConfiguration());
	}

	@Override
	public int hashCode() {
		return Objects.hash(getConfiguration());
	}
}
