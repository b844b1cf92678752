package com.pb.spectrum.edi.stages.fieldparser;

import com.g1.cdq.util.XMLUtil;
import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.edi.common.FileType;
import com.pb.spectrum.edi.common.fieldparser.CSVFieldParserConfiguration;
import com.pb.spectrum.edi.common.fieldparser.FieldParserConfiguration;
import com.pb.spectrum.edi.common.fieldparser.XMLFieldParserConfiguration;
import com.pb.spectrum.iosdk.datasource.util.URLUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Class responsible for constructing FieldParserConfiguration given the
 * Fieldparser settings. The root element decides the configuration type:
 * an xmlFieldParserConfiguration element builds an XML configuration,
 * a csvFieldParserConfiguration element builds a CSV configuration.
 */
public class FieldParserSettingBuilder {
	private Element element;
	private FileType fileType;

	private static final String FILE_STREAM_PROTOCOL = "esfile";
	private static final String SCHEMA_FILE_EXTENSION = "xsd";
	private static final String LOCAL_FILE_SERVER_HOST = "localhost";

	/**
	 * Constructor that sets up a document based on the input settings XML
	 * 
	 * @param settingsXml
	 *            The XML that contains the setting information
	 * @throws javax.xml.parsers.ParserConfigurationException
	 * @throws org.xml.sax.SAXException
	 * @throws java.io.IOException
	 */
	public FieldParserSettingBuilder(String settingsXml) throws ParserConfigurationException, SAXException, IOException {
		// The type is found by a substring search of the whole settings text, not just the root
		// element. If both names appear, XML wins.
		fileType = getFileType(settingsXml);
		element = XMLUtil.createDocument(settingsXml).getDocumentElement();
	}

	private FileType getFileType(String settingXml) {
		FileType fileType = null;
		if (StringUtils.contains(settingXml, "xmlFieldParserConfiguration")) {
			fileType = FileType.XML;
		} else if (StringUtils.contains(settingXml, "csvFieldParserConfiguration")) {
			fileType = FileType.CSV;
		}
		return fileType;
	}

	/**
	 * Builds the field parser configuration in accordance with the specified settings
	 * 
	 * @return the built field parser configuration
	 * @throws javax.xml.bind.JAXBException
	 * @throws com.g1.cdq.util.xml.MarshallerException
	 */
	public FieldParserConfiguration build() throws JAXBException, MarshallerException {
		FieldParserConfiguration configuration = null;
		Unmarshaller unMarshaller = null;
		JAXBContext context = null;
		// Unrecognised settings surface as a validation error in FieldParserSettings.initialize
		// rather than as an exception.
		if (fileType == null) {
			throw new MarshallerException("Not a csvFieldParserConfiguration or xmlFieldParserConfiguration");
		}
		switch (fileType) {
		case CSV:
			context = JAXBContext.newInstance(CSVFieldParserConfiguration.class);
			unMarshaller = context.createUnmarshaller();
			configuration = (CSVFieldParserConfiguration) unMarshaller.unmarshal(element);
			break;
		case XML:
			context = JAXBContext.newInstance(XMLFieldParserConfiguration.class);
			unMarshaller = context.createUnmarshaller();
			configuration = (XMLFieldParserConfiguration) unMarshaller.unmarshal(element);
			// Only XML configurations carry a schema location that needs resolving.
			populate((XMLFieldParserConfiguration) configuration);
			break;
		default:
			break;
		}
		return configuration;

	}

	/**
	 * Validation is decided from the converted URL before "input=true" is appended. The stored URL
	 * carries the flag.
	 */
	protected void populate(XMLFieldParserConfiguration configuration) throws MarshallerException {
		try {
			URL schemaUrl = getSchemaUrl(configuration);
			configuration.setSchemaUrl(updateUrl(schemaUrl));
			configuration.setValidate(isValidationOn(schemaUrl));
		} catch (MalformedURLException e) {
			throw new MarshallerException(e);
		}
	}

	// Builds the URL object for the schema file that is used
	private URL getSchemaUrl(final XMLFieldParserConfiguration configuration) throws MalformedURLException {
		final String path = configuration.getPath();
		if (path == null) {
			// No path means no schema: the schema URL is set to null and validation is off.
			return null;
		}
		final String protocol = configuration.getProtocol();
		final String host = configuration.getHost();
		final int port = configuration.getPort();
		URL inputURL = URLUtils.createURL(protocol, host, port, path);
		inputURL = convertURL(inputURL);
		return inputURL;
	}

	/*
	 * Checks the input url protocol to determine if it needs to be converted to
	 * the esfile protocol
	 */
	private URL convertURL(URL inputURL) throws MalformedURLException {
		URL convertedURL = inputURL;
		if (inputURL != null && "ftp".equals(inputURL.getProtocol())) {
			String path = inputURL.getFile();
			convertedURL = new URL(FILE_STREAM_PROTOCOL, inputURL.getHost(), path);

		} else if (inputURL != null && ("file".equals(inputURL.getProtocol()))) {
			String path = inputURL.getFile();
			if (path.startsWith("/") == false) {
				path = "/" + path;
			}
			convertedURL = new URL(FILE_STREAM_PROTOCOL, LOCAL_FILE_SERVER_HOST, path);
		}
		return convertedURL;
	}

	/**
	 * Updates URL to include flag to indicate it is an input operation.
	 * 
	 * @param url
	 *            the url to update
	 * @return the url with input operation flag added.
	 * @throws MalformedURLException
	 */
	private URL updateUrl(URL url) throws MalformedURLException {
		if (url == null) {
			return null;
		} else {
			String urlString = url.toString();
			if (urlString.indexOf('?') > 0) {
				urlString = urlString + "&";
			} else {
				urlString = urlString + "?";
			}
			return new URL(urlString + "input=true");
		}
	}

	/**
	 * A method to check if schema validation needs to be turned on based if the
	 * file extension is xsd
	 * 
	 * @param schemaURL
	 *            the url whose extension needs to be checked
	 * 
	 * @return true if the file extension is schema
	 */
	public boolean isValidationOn(URL schemaURL) {
		boolean validate = false;
		// Only esfile URLs can turn validation on, so a location with any other protocol is never
		// validated.
		if (schemaURL != null && schemaURL.getProtocol().equals(FILE_STREAM_PROTOCOL)) {
			String schemaFileName = schemaURL.getPath();
			// The case-insensitive check matches any path ending in "xsd", with or without a dot
			// before it.
			if (schemaFileName.toLowerCase().endsWith(SCHEMA_FILE_EXTENSION)) {
				validate = true;
			}
		}
		return validate;
	}

}
