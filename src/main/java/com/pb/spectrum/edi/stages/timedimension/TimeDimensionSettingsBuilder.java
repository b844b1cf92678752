package com.pb.spectrum.edi.stages.timedimension;

import com.g1.cdq.util.XMLUtil;

import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * TimeDimensionSettingsBuilder is responsible to build Time Dimension configuration.
 * 
 */
public class TimeDimensionSettingsBuilder {

	private Element element = null;

	/**
	 * Constructor.
	 * 
	 * @param settingsXml
	 *            the xml string that holds Time Dimension configuration.
	 * @throws ParserConfigurationException
	 *             on error.
	 * @throws SAXException
	 *             on error.
	 * @throws IOException
	 *             on error.
	 */
	public TimeDimensionSettingsBuilder(String settingsXml) throws ParserConfigurationException, SAXException, IOException {
		// The settings string is parsed once, here, so malformed XML fails when the builder is
		// constructed rather than later in build().
		element = XMLUtil.createDocument(settingsXml).getDocumentElement();
	}

	/**
	 * create the configuration object for Time Dimension.
	 * 
	 * @return the configuration object.
	 * @throws Exception
	 *             on error.
	 */
	public TimeDimensionConfiguration build() throws Exception {

		TimeDimensionConfiguration configuration = null;

		try {
			// A new JAXB context is created on every call, and each call unmarshals the same root
			// element parsed by the constructor.
			JAXBContext context = JAXBContext.newInstance(TimeDimensionConfiguration.class);
			Unmarshaller unMarshaller = context.createUnmarshaller();
			configuration = (TimeDimensionConfiguration) unMarshaller.unmarshal(element);
		} catch (JAXBException e) {
			// Every JAXB failure comes out as a plain Exception with this fixed message.
			throw new Exception("Failed to recreate Time Dimension configuration");
		}
		return configuration;
	}
}
