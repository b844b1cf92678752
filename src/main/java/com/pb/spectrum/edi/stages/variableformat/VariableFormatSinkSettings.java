package com.pb.spectrum.edi.stages.variableformat;

import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.URLProvider;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfigurationProvider;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stage.SinkSettings;
import com.pb.spectrum.iosdk.datasource.stream.ConfigurationConverter;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceWriterConfiguration;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * VariableFormatSinkSettings class.
 * 
 */
public class VariableFormatSinkSettings implements SinkSettings, URLProvider, DataSourceReaderConfigurationProvider {

	private ConfigurationConverter configurationConverter = new ConfigurationConverter();
	private VariableFormatDataSourceWriterConfiguration dataSourceWriterConfiguration;
	
	/**
	 * initializes the Sink Settings by parsing the object input String.
	 * 
	 * @param settings
	 *            the setting as a String.
	 * @return an object representing the result of the call. this object provide detail information
	 *         regarding errors. if no object is returned then the call was successful <br>
	 *         <br>
	 * @throws StageException
	 *             if any unexpected error occurs.
	 */
	@Override
	public ValidationResults initialize(String settings) throws StageException {
		// This method never adds errors. A failure throws StageException instead, while the source
		// settings record the message as an error.
		ValidationResults results = new ValidationResults();

		try {
			VariableFormatSinkSettingsBuilder builder = new VariableFormatSinkSettingsBuilder(settings);
			// The configuration is assigned only here. setUrl, getUrl, validate and
			// getReaderConfiguration all dereference it, so they need a successful initialize
			// first.
			dataSourceWriterConfiguration = builder.createConfiguration();
		} catch (Exception e) {
			throw new StageException("Exception while building variable format sink settings", e);
		}
		return results;
	}
	
	@Override
	public DataSourceWriterConfiguration getWriterConfiguration() {
		return this.dataSourceWriterConfiguration;
	}

	/**
	 * validates Settings
	 * 
	 * returns a ValidationResults instance indicating the results of the validation.
	 */
	protected ValidationResults validate() {
		ValidationResults results = new ValidationResults();
		// Null fields are still counted, so a list holding only nulls passes the "No fields
		// specified" check.
		List<String> fieldNames = new ArrayList<String>();
		for (Field field : dataSourceWriterConfiguration.getFields()) {
			if (field != null) {
				fieldNames.add(field.getName());
			} else {
				fieldNames.add(null);
			}
		}
		if (fieldNames.size() == 0) {
			results.addError("No fields specified");
		}
		if (dataSourceWriterConfiguration.getUrl() == null) {
			results.addError("Location URL is missing");
		}

		List<Field> fields = dataSourceWriterConfiguration.getFields();
		for (Field field : fields) {
			// Null entries are skipped here. Only present fields with a null or whitespace-only
			// name are reported.
			if (field != null && ((field.getName() == null) || ((field.getName().trim().length() == 0)))) {
				results.addError("Blank column name");
			}
		}

		return results;
	}

	/**
	 * sets the location of the file to write.
	 * 
	 * @param value
	 *            the location of the file to write.
	 */
	@Override
	public void setUrl(URL value) {
		dataSourceWriterConfiguration.setUrl(value);
	}

	/**
	 * @return the url to the file.
	 */
	@Override
	public URL getUrl() {
		return dataSourceWriterConfiguration.getUrl();
	}

	/**
	 * @return the reader configuration converted from the writer configuration
	 */
	@Override
	public DataSourceReaderConfiguration getReaderConfiguration() {
		// The writer configuration is converted again on every call, so the result reflects later
		// changes such as setUrl.
		return configurationConverter.convert(dataSourceWriterConfiguration);
	}
}
