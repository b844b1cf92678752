/*
 * Parses XML text held in fields of a record and writes the extracted values back into that same
 * record. For each configured source field that is present, parseFields opens a new StAX reader
 * over the string, attaches schema validation when it is enabled, builds an event parser from the
 * configured fields, reads one row and hands it to XMLPopulateMapWrapper. State carries across
 * records: the reader is replaced each time, the schema stream is opened once and kept, and the
 * wrapper's XPath map and repeating element come from the first successful parse. close releases
 * the last reader and the schema stream.
 */
package com.pb.spectrum.edi.stages.fieldparser;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.edi.common.fieldparser.XMLFieldParserConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.iosdk.datasource.stream.xml.XMLField;
import com.pb.spectrum.iosdk.datasource.xml.SchemaValidationHandler;
import com.pb.spectrum.iosdk.datasource.xml.XMLDataSourceReaderXMLEventParser;
import com.pb.spectrum.iosdk.datasource.xml.XMLPopulateMapWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.codehaus.stax2.XMLInputFactory2;
import org.codehaus.stax2.XMLStreamReader2;

public class XMLFieldParserWorker implements FieldParserWorker {

    private XMLFieldParserConfiguration 	configuration;
	private DataMapFactory					dataMapFactory;
	private Map<String, Serializable>		systemOptions;
	private TypeManager 					typeManager;
	private TypeConverterFactory 			typeConverterFactory;
	private XMLPopulateMapWrapper 			populateMapWrapper;
	private URL 							schemaFileUrl;
	private String[]						xmlFields;
    private XMLStreamReader2 				reader;
	private XMLDataSourceReaderXMLEventParser			parser;
    private XMLField 						root;
	private SchemaValidationHandler 		schemaValidationHandler;
	private InputStream 					inputStream;


	public XMLFieldParserWorker(XMLFieldParserConfiguration configuration,
                        Map<String, Serializable> systemOptions,
                        DataMapFactory dataMapFactory,
                        TypeManager typeManager,
                        TypeConverterFactory typeConverterFactory) {
		this.configuration = configuration;
		this.systemOptions = systemOptions;
		this.typeManager = typeManager;
		this.typeConverterFactory = typeConverterFactory;
		this.dataMapFactory = dataMapFactory;
        schemaValidationHandler = new SchemaValidationHandler();
        schemaFileUrl = configuration.getSchemaUrl();
		xmlFields = configuration.getXmlFieldNames();
		populateMapWrapper = new XMLPopulateMapWrapper(dataMapFactory);
	}


	public void parseFields(DataMap dataMap)
			throws FieldParserException, RecordParseException {
		// A missing source field selection raises a FieldParserException, which ends the stage
		// rather than rejecting the record.
		if (xmlFields == null) {
			throw new FieldParserException("Please select source field");
		}
		for (String xmlField : xmlFields) {
			String xml = (String) dataMap.get(xmlField);
			// Source fields that are absent or null in the record are skipped.
			if (xml != null) {
				XMLInputFactory2 inputFactory = (XMLInputFactory2) XMLInputFactory
						.newInstance();
				// With external entity support off, external entities declared in the record text
				// are not resolved.
				inputFactory.setProperty(
						XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
						Boolean.FALSE);
				try {
					Source src = new StreamSource(new StringReader(xml));
					// Only one reader is open at a time: the previous reader is closed before the
					// next replaces it, and close releases the last one.
					if (reader != null) {
						reader.close();
					}
					reader = (XMLStreamReader2) inputFactory
							.createXMLStreamReader(src);
					// no schema is configured when the configuration has no path
					if (inputStream == null && schemaFileUrl != null) {
						// The schema stream is opened on the first record that has XML, and that
						// same stream object is passed to validation for every later record and
						// source field. It is closed only in close.
						inputStream = schemaFileUrl.openStream();
					}
					// When FieldParserSettingBuilder built the configuration, this flag is true
					// only for an esfile schema URL whose path ends in xsd.
					if (configuration.isValidate()) {
						schemaValidationHandler.setValidationProblemHandler(
								inputStream, reader);
					}
					parser = new XMLDataSourceReaderXMLEventParser(reader,
							configuration.getFields(), typeManager,
							typeConverterFactory, systemOptions);

				} catch (XMLStreamException e1) {
					// A failure to create the reader or to open the schema URL stops the stage
					// through a FieldParserException, not a rejected record.
					throw new FieldParserException(
							"Problem in creating the XML stream reader \n "
									+ e1.getMessage());
				} catch (IOException e1) {
					throw new FieldParserException(e1);
				}

				List<Serializable> row;
				try {
					// Only one row is read from each source field's text.
					row = parser.parseRow();
					// The root field, the XPath map and the repeating element are captured once
					// and kept for the worker's lifetime, so later records are mapped with the
					// first record's layout.
					if (root == null) {
						root = parser.getRootField();
						populateMapWrapper.setXPathFieldMap(parser
								.getXPathFieldsMap());
						populateMapWrapper.setRepeatingElement(parser
								.getRepeatingElement());
					}
					schemaValidationHandler.checkSchemaValidationError(
							configuration.isValidate(), row);

					if (row != null) {
						populateMap(dataMap, row);
					}
				} catch (DataSourceException e) {
					// A DataSourceException from this block becomes a RecordParseException that
					// carries the XML text, so FieldParser writes the record with Status "F"
					// instead of stopping.
					throw new RecordParseException(
							"Problem in parsing the xml data " + e.getMessage(),
							xml);
				}
			}

		}
	}

	/**
	 * Populates the map with the element values based on the XMLfield list
	 * populated from the values
	 * 
	 * @param data
	 *            the data map to be populated
	 * @param values
	 *            The values using which the map needs to be populated
	 */
	private void populateMap(DataMap data, List<Serializable> values) {
		populateMapWrapper.populateMap(data, values);
	}



	@Override
	public void close() throws FieldParserException {
		// Both reader and inputStream stay null when no record ever had XML, and then close does
		// nothing.
		if (reader != null) {
			try {
				reader.close();
			} catch (XMLStreamException e) {
				throw new FieldParserException(e);
			}
		}
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				throw new FieldParserException(e);
			}
		}
	}

}
