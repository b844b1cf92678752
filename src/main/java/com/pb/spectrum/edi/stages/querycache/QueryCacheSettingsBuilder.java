/*
 * Converts settings XML into a QueryCacheConfiguration in two steps. The constructor parses the
 * string into a DOM and keeps its root element, and build unmarshals that element with JAXB. Parse
 * errors come from the constructor, binding errors from build.
 */
package com.pb.spectrum.edi.stages.querycache;

import com.g1.cdq.util.XMLUtil;

import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class QueryCacheSettingsBuilder {
	
	private Element element;

	public QueryCacheSettingsBuilder(String settingsXml) throws ParserConfigurationException, SAXException, IOException
	{
		Document doc = XMLUtil.createDocument(settingsXml);
		this.element = doc.getDocumentElement();
	}
	
	public QueryCacheConfiguration build() throws JAXBException{
		QueryCacheConfiguration configuration = null;
		try {
			// A new JAXBContext is created on every build call.
			JAXBContext context = JAXBContext.newInstance(QueryCacheConfiguration.class);
			Unmarshaller unMarshaller = context.createUnmarshaller();
			configuration = (QueryCacheConfiguration) unMarshaller.unmarshal(element);
		} catch (JAXBException e) {
			throw e;
		}
		return configuration;
	}
	
}
