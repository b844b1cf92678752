/*
 * Turns the stage settings XML into a WriteToCacheConfiguration in two steps. The constructor
 * parses the string into a DOM and keeps its root element, and build unmarshals that element with
 * JAXB.
 */
package com.pb.spectrum.edi.stages.writetocache;

import com.g1.cdq.util.XMLUtil;

import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 
 * This class will build the WriteToCacheConfiguration POJO.
 *
 */
public class WriteToCacheSettingsBuilder {

    private Element element;

    /**
     * @param settingsXml
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public WriteToCacheSettingsBuilder(String settingsXml) throws ParserConfigurationException, SAXException, IOException {
        // Parsing happens here, so malformed XML fails in the constructor before build can be
        // called.
        this.element = XMLUtil.createDocument(settingsXml).getDocumentElement();
    }

    /**
     * @return WriteToCacheConfiguration
     * @throws JAXBException
     */
    public WriteToCacheConfiguration build() throws JAXBException {

        WriteToCacheConfiguration configuration = null;
        try {

            // A new JAXBContext bound to WriteToCacheConfiguration is created on every call. The
            // cast assumes the root element maps to that class.
            JAXBContext context = JAXBContext.newInstance(WriteToCacheConfiguration.class);
            Unmarshaller unMarshaller = context.createUnmarshaller();
            configuration = (WriteToCacheConfiguration) unMarshaller.unmarshal(element);
            return configuration;
        } catch (JAXBException e) {
            throw e;
        }

    }
}
