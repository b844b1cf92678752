/*
 * Turns a settings XML string into a SQLCommandConfiguration in two steps. The constructor parses
 * the string into a DOM and keeps its root element, so malformed XML fails there. build then
 * unmarshals that element with JAXB.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.g1.cdq.util.XMLUtil;
import com.g1.cdq.util.xml.AbstractMarshaller;
import com.pb.spectrum.iosdk.datasource.sqlcommand.SQLCommandConfiguration;

import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Takes a Settings xml string and configures a SQLCommandConfiguration object
 * 
 */
public class SQLCommandSettingsBuilder extends AbstractMarshaller {

	private Element element;

	public SQLCommandSettingsBuilder(String settingsXml)
			throws ParserConfigurationException, SAXException, IOException {
		this.element = XMLUtil.createDocument(settingsXml).getDocumentElement();
	}

	/**
	 * Constructs a SQLCommandConfiguration from the given Settings XML string.
	 * 
	 * @return SQLCommandConfiguration
	 */
	public SQLCommandConfiguration build() throws JAXBException {
		SQLCommandConfiguration configuration = null;
		try {
			// A new JAXBContext is created on every call, and a JAXBException reaches the caller
			// unchanged.
			JAXBContext context = JAXBContext
					.newInstance(SQLCommandConfiguration.class);
			Unmarshaller unMarshaller = context.createUnmarshaller();
			configuration = (SQLCommandConfiguration) unMarshaller.unmarshal(element);
		} catch (JAXBException e) {
			throw e;
		}
		return configuration;
	}
}
