/*
 * Abstract base for per-database query metadata that converts any subclass to and from an XML
 * string with JAXB, the form CDCFetchHistory stores.
 */
package com.pb.spectrum.edi.components.cdc.query;

import com.g1.cdq.util.XMLUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Listing the subclasses lets a JAXBContext built on this abstract class marshal them and choose
 * the concrete class from the root element when unmarshalling.
 */
@XmlSeeAlso({ MSSQLCDCQueryMetadata.class, ORACLECDCQueryMetadata.class })
public abstract class CDCQueryMetadata implements Serializable {

	// Parses the string into a DOM, then unmarshals its root element; any JAXB, parser or I/O
	// error is printed and null is returned.
	public static CDCQueryMetadata getCdcQueryMetadata(String cdcQueryMetadataString) {
		CDCQueryMetadata cdcQueryMetadata = null;
		try {
			Element nodeElement = XMLUtil.createDocument(cdcQueryMetadataString).getDocumentElement();
			JAXBContext jc = JAXBContext.newInstance(CDCQueryMetadata.class);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			cdcQueryMetadata = (CDCQueryMetadata) unmarshaller.unmarshal(nodeElement);
		} catch (JAXBException | ParserConfigurationException | SAXException | IOException e) {
			e.printStackTrace();
		}
		
		return cdcQueryMetadata;
		
	}

	// Marshals into an in-memory writer; on JAXBException the stack trace is printed and null is
	// returned.
	public static String getCDCQueryMetadataAsString(CDCQueryMetadata queryMetadata) {
		String cdcQueryMetadataString = null;
		try {
			StringWriter sw = new StringWriter();
			JAXBContext jc = JAXBContext.newInstance(CDCQueryMetadata.class);
			Marshaller marshaller = jc.createMarshaller();
			marshaller.marshal(queryMetadata, sw);
			cdcQueryMetadataString = sw.toString();
		} catch (JAXBException e) {
			e.printStackTrace();
		}
		
		return cdcQueryMetadataString;
		
	}

}
