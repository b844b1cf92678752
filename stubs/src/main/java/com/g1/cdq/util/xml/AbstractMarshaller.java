// Stand-in for the host's XPath-reading base of its settings (un)marshallers. Paths are relative to
// the node given; the prefix xsi stands for the XML Schema instance namespace.
package com.g1.cdq.util.xml;

import java.util.Collections;
import java.util.Iterator;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractMarshaller
{
    private final XPath xpath = XPathFactory.newInstance().newXPath();

    protected AbstractMarshaller()
    {
        xpath.setNamespaceContext(new NamespaceContext()
        {
            @Override
            public String getNamespaceURI(String prefix)
            {
                return "xsi".equals(prefix) ? XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI : XMLConstants.NULL_NS_URI;
            }

            @Override
            public String getPrefix(String namespaceURI)
            {
                return null;
            }

            @Override
            public Iterator<String> getPrefixes(String namespaceURI)
            {
                return Collections.emptyIterator();
            }
        });
    }

    public NodeList getNodes(Node node, String path)
    {
        try
        {
            return (NodeList) xpath.evaluate(path, node, XPathConstants.NODESET);
        }
        catch (XPathExpressionException e)
        {
            throw new IllegalArgumentException(path, e);
        }
    }

    /** The text of the first node at the path, or null when there is none. */
    public String getNodeValue(Node node, String path)
    {
        NodeList nodes = getNodes(node, path);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    public String getNodeValue(Node node, String path, String defaultValue)
    {
        String value = getNodeValue(node, path);
        return value == null ? defaultValue : value;
    }

    public int getIntValue(Node node, String path, int defaultValue)
    {
        String value = getNodeValue(node, path);
        return value == null || value.trim().isEmpty() ? defaultValue : Integer.parseInt(value.trim());
    }

    public int getIntValue(Node node, String path)
    {
        return getIntValue(node, path, 0);
    }

    public boolean getBooleanValue(Node node, String path, boolean defaultValue)
    {
        String value = getNodeValue(node, path);
        return value == null || value.trim().isEmpty() ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public boolean getBooleanValue(Node node, String path)
    {
        return getBooleanValue(node, path, false);
    }
}
