package com.pb.spectrum.edi.stages.spreadsheetsink;

import com.g1.cdq.util.XMLUtil;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceWriterConfiguration;

import org.w3c.dom.Element;

/**
 * This is used to build a {@link SpreadsheetDataSourceWriterConfiguration} from an XML
 * document.
 *
 */
public class SpreadsheetSettingsBuilder {

	private Element element;

	/**
	 * Constructor
	 * @param xml An XML document containing Spreadsheet Writer configuration
	 * @throws Exception on parsing errors
	 */
	public SpreadsheetSettingsBuilder(String xml) throws Exception{
		// The XML is parsed once, here, and parse errors surface from this constructor. The root
		// element is kept and handed to a new builder on every createConfiguration call.
		element = XMLUtil.createDocument(xml).getDocumentElement();
	}

	/**
	 * Creates a {@link SpreadsheetDataSourceWriterConfiguration} with the make configuration from the
	 * {@link SpreadsheetDataSourceWriterConfigurationBuilder}
	 *
	 * @return {@link SpreadsheetDataSourceWriterConfiguration}
	 * @throws Exception
	 */
	public SpreadsheetDataSourceWriterConfiguration createConfiguration() throws Exception{
		SpreadsheetDataSourceWriterConfigurationBuilder configurationBuilder = new SpreadsheetDataSourceWriterConfigurationBuilder(element);
		// The cast holds because build returns a SpreadsheetDataSourceWriterConfiguration.
		return (SpreadsheetDataSourceWriterConfiguration) configurationBuilder.build();
	}
}
