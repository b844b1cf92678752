/*
 * Turns a settings XML string into a DIConfiguration. The constructor parses the string into a DOM
 * and keeps its root element. build then unmarshals that element with JAXB into the class a
 * subclass names in getConfigurationClass. AbstractSettings.initialize gets a builder from
 * createSettingBuilder and calls build.
 */
package com.pb.spectrum.edi.stages.common;

import com.g1.cdq.util.XMLUtil;
import com.pb.spectrum.edi.common.DIConfiguration;

import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class AbstractSettingsBuilder {
	protected Element element;

	public AbstractSettingsBuilder(String settingsXml) throws ParserConfigurationException, SAXException, IOException {
		Document document = XMLUtil.createDocument(settingsXml);
		element = document.getDocumentElement();

	}

	public DIConfiguration build() {
		DIConfiguration configuration = null;
		
	    try {	    	
			JAXBContext context = JAXBContext.newInstance(getConfigurationClass());
	        Unmarshaller unMarshaller = context.createUnmarshaller();
	        configuration = (DIConfiguration) unMarshaller.unmarshal(element);
	    } catch (JAXBException e) {
	        // A JAXB failure comes out as an unchecked IllegalArgumentException, which
	        // AbstractSettings.initialize records as an error in its results.
	        throw new IllegalArgumentException(e.toString(), e);
	    }
	    return configuration;
	}

	public abstract Class<? extends DIConfiguration> getConfigurationClass();
}
