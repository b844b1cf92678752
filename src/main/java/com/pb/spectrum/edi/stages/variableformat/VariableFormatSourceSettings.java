package com.pb.spectrum.edi.stages.variableformat;

import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.URLProvider;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stage.SourceSettings;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings for the variable format source stage.
 * 
 */
public class VariableFormatSourceSettings implements SourceSettings, URLProvider {

	/**
	 * Package-private and null until initialize succeeds. Every other method dereferences it.
	 */
	VariableFormatDataSourceReaderConfiguration configuration;

	/**
	 * initializes the Source Settings by parsing the object input String.
	 * 
	 * @param settingsXml
	 *            the setting as a String.
	 * @return an object representing the result of the call. this object provide detail information
	 *         regarding errors. if no object is returned then the call was successful. A
	 *         ValidationResults instance to indicate the results of the validation
	 * @throws StageException
	 *             if an unexpected error occurs.
	 */
	public ValidationResults initialize(String settingsXml) throws StageException {
		ValidationResults results = new ValidationResults();
		try {
			VariableFormatSourceSettingsBuilder builder = new VariableFormatSourceSettingsBuilder(settingsXml);
			configuration = builder.createConfiguration();
		} catch (Exception e) {
			// A parse failure is recorded as an error and leaves configuration unchanged. Callers
			// should check the results before using the other methods.
			results.addError(e.getMessage());
		}
		return results;
	}

	/**
	 * validates Settings
	 * 
	 * @return a ValidationResults instance
	 */
	public ValidationResults validate() {
		ValidationResults results = new ValidationResults();

		List<String> fieldNames = new ArrayList<String>();
		List<Field> fields = configuration.getFields();
		for (Field field : fields) {
			if (field != null) {
				// A name that is null, empty or only whitespace counts as blank. Null entries skip
				// this check but are still counted as fields.
				if ((field.getName() == null) || ((field.getName().trim().length() == 0))) {
					results.addError("Blank column name");
				}
				fieldNames.add(field.getName());
			} else {
				fieldNames.add(null);
			}
		}

		if (fieldNames.size() == 0) {
			results.addError("No fields specified");
		}
		if (configuration.getUrl() == null) {
			results.addError("Location URL is missing");
		}

		return results;
	}

	/**
	 * sets the max number of lines to parse.
	 * 
	 * @param maxRows
	 *            the max number of lines to parse.
	 */
	public void setMaxRows(int maxRows) {

		// The value is passed on as given, with no range check here.
		configuration.setMaxRows(maxRows);
	}

	/**
	 * @return the DataSourceReaderConfiguration for this source setting.
	 */
	public DataSourceReaderConfiguration getReaderConfiguration() {
		return this.configuration;
	}

	/**
	 * @return the location URL.
	 */
	@Override
	public URL getUrl() {
		return configuration.getUrl();
	}

	/**
	 * @param url
	 *            the location URL.
	 */
	public void setUrl(URL url) {
		configuration.setUrl(url);
	}
}
