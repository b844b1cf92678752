package com.pb.spectrum.edi.stages.fieldselector;

import com.g1.cdq.util.XMLUtil;

import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Build the field selector settings.
 * 
 */
public class FieldSelectorSettingsBuilder
{
    /**
     * The XML root element for the field selector settings.
     */
    private Element element; 
    
    /**
     * Construct the field selector settings builder.
     * 
     * @param settingsXml The field selector settings XML.
     * @throws ParserConfigurationException When error occurs during XML parsing.
     * @throws SAXException  When SAX error occurs during XML parsing.
     * @throws IOException When IO error occurs during XML parsing.
     */
    public FieldSelectorSettingsBuilder(String settingsXml) throws ParserConfigurationException, SAXException, IOException
    {
        // The XML is parsed here, so malformed input fails at construction, before build() runs.
        element = XMLUtil.createDocument(settingsXml).getDocumentElement();
    }
    
    /**
     * Build the field selector configuration.
     * 
     * @return The built field selector configuration.
     */
    public FieldSelectorConfiguration build()
    {
    	FieldSelectorConfiguration configuration = null;
    	try
		{
    		// ExtendedHierarchicalField must be registered so the field elements written by asXML
    		// can be unmarshalled. A new context is created on each call.
    		JAXBContext context = JAXBContext.newInstance(FieldSelectorConfiguration.class,ExtendedHierarchicalField.class);
			Unmarshaller unMarshaller = context.createUnmarshaller();
			configuration =  (FieldSelectorConfiguration) unMarshaller.unmarshal(element);
		}
		catch (JAXBException e)
		{
			// This is rethrown unchecked with the same message, which
			// FieldSelectorSettings.initialize reports as a validation error.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
    	return configuration;
        
    }
}
