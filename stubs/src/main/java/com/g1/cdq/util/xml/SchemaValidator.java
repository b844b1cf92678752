// Stand-in for the host's settings validator: validates an XML string against an XSD on the classpath.
package com.g1.cdq.util.xml;

import java.io.StringReader;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class SchemaValidator
{
    public void validate(String xml, String xsdPath) throws Exception
    {
        URL xsd = Thread.currentThread().getContextClassLoader().getResource(xsdPath);
        if (xsd == null)
        {
            throw new SAXException("Schema not found on the classpath: " + xsdPath);
        }
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(xsd).newValidator()
                .validate(new StreamSource(new StringReader(xml)));
    }
}
