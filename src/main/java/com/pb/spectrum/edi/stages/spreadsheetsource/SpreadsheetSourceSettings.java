/*
 * Holds the spreadsheet reader configuration parsed from settings XML and serializes it back to
 * XML. `initialize` must succeed first, because every other method dereferences the configuration
 * field without a null check. `asXML` first copies host, path, port and protocol out of the
 * configuration's URL, then marshals the configuration with JAXB, so it changes the configuration
 * it writes.
 */
package com.pb.spectrum.edi.stages.spreadsheetsource;

import com.g1.dcg.stage.MaxRows;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.g1.dcg.stage.URLProvider;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;

import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;

import javax.xml.bind.JAXB;

/*************************************************************************
 * Settings class for spreadsheet source
 * 
 *************************************************************************/
public class SpreadsheetSourceSettings implements Settings, URLProvider, MaxRows{
	
	/**
	 * Null until `initialize` succeeds; a failed `initialize` leaves it unchanged.
	 */
	private SpreadsheetDataSourceReaderConfiguration spreadsheetDataSourceReaderConfiguration;

	@Override
	public ValidationResults initialize(String settingsXml) throws StageException {
		ValidationResults results = new ValidationResults();
		
		try
		{
			SpreadsheetSourceSettingsBuilder ssb = new SpreadsheetSourceSettingsBuilder(settingsXml);
			spreadsheetDataSourceReaderConfiguration = (SpreadsheetDataSourceReaderConfiguration)ssb.build();
		}
		catch (Exception e)
		{
			// Build failures, such as malformed XML, are reported as validation errors rather than
			// thrown.
			results.addError(e.getMessage());
		}
		
		return results;
	}

	@Override
	public String asXML() throws StageException {
		
		 Writer writer = new StringWriter();
		 
		 String host = spreadsheetDataSourceReaderConfiguration.getUrl().getHost();
		 // `URL.getPath` excludes the query, so the `input=true` parameter the builder appends is
		 // not written back into the saved path.
		 String path = spreadsheetDataSourceReaderConfiguration.getUrl().getPath();
		 
		 if (host != null && host.equals("localhost"))
		 {
			 host = null;
			 path = path.substring(1);
		 }
		 
	     spreadsheetDataSourceReaderConfiguration.setHost(host);
	     spreadsheetDataSourceReaderConfiguration.setPath(path);
	     // `URL.getPort` is -1 when the URL names no explicit port.
	     spreadsheetDataSourceReaderConfiguration.setPort(spreadsheetDataSourceReaderConfiguration.getUrl().getPort());
	     spreadsheetDataSourceReaderConfiguration.setProtocol(spreadsheetDataSourceReaderConfiguration.getUrl().getProtocol());
		 
		 JAXB.marshal(spreadsheetDataSourceReaderConfiguration, writer);
		 return writer.toString();

	}

	/**
	 * Replaces any max-rows value, including the `Integer.MAX_VALUE` default the builder applies
	 * for zero.
	 */
	public void setMaxRows(int maxRows) {
		spreadsheetDataSourceReaderConfiguration.setMaxRows(maxRows);
	}

	/**
	 * Returns the reader configuration built from the settings.
	 * 
	 * @return the spreadsheet reader configuration
	 */
	public DataSourceReaderConfiguration getReaderConfiguration() {
		return this.spreadsheetDataSourceReaderConfiguration;
	}

	/**
	 * Only the URL changes here; the separate host and path fields are refreshed from it on the
	 * next `asXML` call.
	 */
	public void setUrl(URL url) {
		spreadsheetDataSourceReaderConfiguration.setUrl(url);
	}

	public URL getUrl() {
		return spreadsheetDataSourceReaderConfiguration.getUrl();
	}

}
