package com.pb.spectrum.edi.stages.spreadsheetsink;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.URLProvider;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfigurationProvider;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stage.SinkSettings;
import com.pb.spectrum.iosdk.datasource.stream.ConfigurationConverter;

import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXB;

/**
 * This is the implementation of {@link SinkSettings} that will store the settings given by Spectrum. It is a JavaBean
 * that holds the metadata in object form.
 *
 */
public class SpreadsheetSinkSettings implements SinkSettings, URLProvider,DataSourceReaderConfigurationProvider {

	/**
	 * The converter is kept out of the JSON form of these settings.
	 */
	@JsonIgnore
	private ConfigurationConverter	configurationConverter = new ConfigurationConverter();

	private SpreadsheetDataSourceWriterConfiguration			dataSourceWriterConfiguration;

	/**
	 * The initialize method must have a String with the information in XML format to create a
	 * {@link SpreadsheetDataSourceWriterConfiguration} with its values filled and return a validation.
	 * The created configuration is stored in this settings object.
	 * @param settings is an String with the information in XML format.
	 * @return ValidationResults with the parse configuration validated that is ready to be used in the execute method.
	 */
	@Override
	public ValidationResults initialize(String settings) throws StageException{
		ValidationResults  results = new ValidationResults();
		try {
			SpreadsheetSettingsBuilder spreadsheetSettingsBuilder = new SpreadsheetSettingsBuilder(settings);
			// Any failure while parsing or building becomes a StageException. Validation runs only
			// on a configuration that was built.
			dataSourceWriterConfiguration = spreadsheetSettingsBuilder.createConfiguration();
		} catch (Exception e) {
			throw new StageException("Exception while building spreadsheet sink settings",e);
		}
		// Validation problems are returned as results, not thrown.
		results.mergeResults(validate());
		return results;
	}

	/**
	 * Gets an interface to the write configuration.
	 *
	 * @return A DataSourceWriterConfiguration
	 */
	@Override
	public  DataSourceWriterConfiguration getWriterConfiguration(){
		return dataSourceWriterConfiguration;
	}


	/**
	 * Validates the sink settings.
	 * @return ValidationResult
	 */
	protected ValidationResults validate(){
		ValidationResults results = new ValidationResults();

		// build an array list of strings that correspond
		// to field names.  This is used to determine whether
		// any fields are specified.
		List<String> fieldNames = new ArrayList<String>();
		// A null entry still counts toward the field count, so a list holding only null passes the
		// "No fields specified" check. The blank-name check below skips it.
		for (Field field : dataSourceWriterConfiguration.getFields()){
			if (field != null){
				fieldNames.add(field.getName());
			} else {
				fieldNames.add(null);
			}
		}

		if(fieldNames.size() == 0){
			results.addError("No fields specified");
		}

		if(dataSourceWriterConfiguration.getUrl() == null){
			results.addError("Location URL is missing");
		}

		List<Field> fields = dataSourceWriterConfiguration.getFields();
		for(Field field : fields){
			if(field != null){
				if (field.getName() == null || field.getName().trim().length() == 0){
					results.addError("Blank column name");
				}
			}
		}
		return results;
	}

	/**
	 * Get the XML representation of the dataSourceWriterConfiguration object
	 * @return the XML representation
	 */
	@Override
	public String asXML()throws StageException{
		StringWriter 	outStringWriter = new StringWriter();

		// Without a URL, the configuration is marshalled as is.
		if (dataSourceWriterConfiguration.getUrl() == null){
			JAXB.marshal(dataSourceWriterConfiguration, outStringWriter);
			return outStringWriter.toString();
		}

		String 	host 	= dataSourceWriterConfiguration.getUrl().getHost();
		String 	path 	= dataSourceWriterConfiguration.getUrl().getPath();

		if (host != null && host.equals("localhost")){
			host 	= null;
			path 	= path.substring(1);
		}

		// The URL parts are copied back onto the held configuration so the XML carries protocol,
		// host, port and path, from which the builder rebuilds the URL.
		dataSourceWriterConfiguration.setHost(host);
		dataSourceWriterConfiguration.setEncoding(dataSourceWriterConfiguration.getEncoding());
		dataSourceWriterConfiguration.setPath(path);
		dataSourceWriterConfiguration.setPort(dataSourceWriterConfiguration.getUrl().getPort());
		dataSourceWriterConfiguration.setProtocol(dataSourceWriterConfiguration.getUrl().getProtocol());

		JAXB.marshal(dataSourceWriterConfiguration, outStringWriter);

		return outStringWriter.toString();
	}

	@Override
	public void setUrl(URL value) {
		dataSourceWriterConfiguration.setUrl(value);
	}


	@Override
	public URL getUrl() {
		return dataSourceWriterConfiguration.getUrl();
	}

	@Override
	public DataSourceReaderConfiguration getReaderConfiguration() {
		// The reader configuration is derived from the writer configuration so that readData reads
		// the file this sink writes.
		return configurationConverter.convert(dataSourceWriterConfiguration);
	}
}
