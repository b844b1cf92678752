/*
 * Turns an XML element into a spreadsheet writer configuration by JAXB unmarshalling, then
 * completes it in populate. The base populate runs first; then, only when a path is present, a URL
 * is assembled from protocol, host, port and path, given an input=false query parameter, and
 * stored back on the configuration. JAXB errors and malformed URLs both surface as
 * MarshallerException.
 */
package com.pb.spectrum.edi.stages.spreadsheetsink;

import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.AbstractDataSourceWriterConfigurationBuilder;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.util.URLUtils;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Element;

/**
 * This is a builder to create {@link SpreadsheetDataSourceWriterConfiguration} from an XML document.
 *
 */
public class SpreadsheetDataSourceWriterConfigurationBuilder extends AbstractDataSourceWriterConfigurationBuilder {

	/**
	 * Constructor
	 * @param element {@link Element}
	 */
	public SpreadsheetDataSourceWriterConfigurationBuilder(Element  element) {
		super(element);
	}

	/**
	 * Builds a {@link SpreadsheetDataSourceWriterConfiguration} from an XML document.
	 *
	 */
	public DataSourceWriterConfiguration build() throws MarshallerException {
		SpreadsheetDataSourceWriterConfiguration 	spreadsheetConfig = null;
		Unmarshaller								unMarshaller 	= null;
		JAXBContext									context 		= null;

		try {
			context 	= JAXBContext.newInstance(SpreadsheetDataSourceWriterConfiguration.class);
			unMarshaller 	= context.createUnmarshaller();

			// The cast requires the root element to unmarshal to a
			// SpreadsheetDataSourceWriterConfiguration; any other type fails with an uncaught
			// ClassCastException.
			spreadsheetConfig = (SpreadsheetDataSourceWriterConfiguration) unMarshaller.unmarshal(element);

		} catch (JAXBException e) {
			throw new MarshallerException(e);
		}

		// Runs after unmarshalling so that the protocol, host, port and path read from the XML are
		// available for building the URL.
		populate(spreadsheetConfig);

		return spreadsheetConfig;
	}

	/**
	 * Populates the configuration and builds its URL from the protocol,
	 * host, port and path.
	 *
	 */
	public void populate(SpreadsheetDataSourceWriterConfiguration 	configuration) throws MarshallerException {
		super.populate(configuration);

		try {
			String path = configuration.getPath();
			// With no path, the configuration's URL is left as it is.
			if (path != null){
				String	protocol = configuration.getProtocol();
				String	host = configuration.getHost();

				URL url = URLUtils.createURL(protocol, host, configuration.getPort(), path);
				configuration.setUrl(updateUrl(url, configuration.isAppend()));
			}
		} catch (MalformedURLException e) {
			throw new MarshallerException(e);
		}
	}

	/**
	 * Appends the query parameter input=false to the URL.
	 *
	 */
	private URL updateUrl(URL url, boolean append) throws MalformedURLException{

		// A null URL passes through unchanged.
		if (url == null) return null;

		String urlString = url.toString();
		if (urlString.indexOf('?') > 0) {
			urlString += "&";
		} else {
			urlString += "?";
		}
		urlString += "input=false";

		return new URL(urlString);
	}
}
