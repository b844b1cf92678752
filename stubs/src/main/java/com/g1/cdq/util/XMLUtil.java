// Stand-in for the host's XML helper: parses a string into a namespace-aware DOM document.
package com.g1.cdq.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public final class XMLUtil
{
    private XMLUtil()
    {
    }

    public static Document createDocument(String xml) throws ParserConfigurationException, SAXException, IOException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setErrorHandler(new ErrorHandler()
        {
            @Override
            public void warning(SAXParseException e)
            {
            }

            @Override
            public void error(SAXParseException e) throws SAXException
            {
                throw e;
            }

            @Override
            public void fatalError(SAXParseException e) throws SAXException
            {
                throw e;
            }
        });
        return builder.parse(new InputSource(new StringReader(xml)));
    }
}
