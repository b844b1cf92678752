// Stand-in for the host's XML reader: reads the records of an XML stream. Each field names by its XPath
// (/Root/Element, /Root/Element/@attribute) where its value is; the deepest element holding all the
// fields is the repeating element, one record each; a field with fields of its own gathers each of its
// repeated elements into a record of those fields (their XPaths relative to it). Text is converted to the
// field's type.
package com.pb.spectrum.iosdk.datasource.xml;

import com.g1.dcg.stage.type.FailedTransformationAction;
import com.g1.dcg.stage.type.TypeConverterException;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.xml.XMLField;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;

import org.codehaus.stax2.XMLStreamReader2;

public class XMLDataSourceReaderXMLEventParser
{
    private final XMLStreamReader2 reader;
    private final TypeManager typeManager;
    private final TypeConverterFactory typeConverterFactory;
    private final Map<String, Serializable> options;
    private final Map<String, XMLField> xpathFields = new LinkedHashMap<>();
    private final String repeatingElement;
    private final XMLField rootField;
    private String path = "";

    public XMLDataSourceReaderXMLEventParser(XMLStreamReader2 reader, List<Field> fields, TypeManager typeManager,
            TypeConverterFactory typeConverterFactory, Map<String, Serializable> options) throws XMLStreamException
    {
        this.reader = reader;
        this.typeManager = typeManager;
        this.typeConverterFactory = typeConverterFactory;
        this.options = options;
        String common = null;
        for (Field field : fields == null ? new ArrayList<Field>() : fields)
        {
            String xpath = ((XMLField) field).getXpath();
            if (xpath == null || !xpath.startsWith("/") || xpath.lastIndexOf('/') == 0)
            {
                throw new XMLStreamException("Field " + field.getName() + " has no XPath below the root: " + xpath);
            }
            xpathFields.put(xpath, (XMLField) field);
            String parent = xpath.substring(0, xpath.lastIndexOf('/'));
            while (common != null && !(parent + "/").startsWith(common + "/"))
            {
                common = common.substring(0, common.lastIndexOf('/'));
            }
            common = common == null ? parent : common;
        }
        if (common == null || common.isEmpty())
        {
            throw new XMLStreamException("The fields share no root element");
        }
        repeatingElement = common;
        String root = common.indexOf('/', 1) < 0 ? common : common.substring(0, common.indexOf('/', 1));
        rootField = new XMLField(root.substring(1), root);
    }

    /** The values of the next repeating element, in the order of the XPath map; null at the end. */
    public List<Serializable> parseRow() throws DataSourceException
    {
        Map<String, Serializable> values = new HashMap<>();
        Deque<StringBuilder> texts = new ArrayDeque<>();
        boolean inRow = false;
        String itemPath = null;
        Map<String, Serializable> item = null;
        try
        {
            while (reader.hasNext())
            {
                switch (reader.next())
                {
                    case XMLStreamConstants.START_ELEMENT:
                        path = path + "/" + reader.getLocalName();
                        inRow = inRow || path.equals(repeatingElement);
                        if (!inRow)
                        {
                            break;
                        }
                        texts.push(new StringBuilder());
                        XMLField field = xpathFields.get(path);
                        if (field != null && field.getFields() != null && !field.getFields().isEmpty())
                        {
                            itemPath = path;
                            item = new HashMap<>();
                        }
                        for (int i = 0; i < reader.getAttributeCount(); i++)
                        {
                            put(values, itemPath, item, path + "/@" + reader.getAttributeLocalName(i),
                                    reader.getAttributeValue(i));
                        }
                        break;
                    case XMLStreamConstants.CHARACTERS:
                    case XMLStreamConstants.CDATA:
                    case XMLStreamConstants.SPACE:
                        if (inRow && !texts.isEmpty())
                        {
                            texts.peek().append(reader.getText());
                        }
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        String ended = path;
                        path = path.substring(0, path.lastIndexOf('/'));
                        if (inRow)
                        {
                            put(values, itemPath, item, ended, texts.pop().toString());
                            if (ended.equals(itemPath))
                            {
                                add(values, itemPath, item);
                                itemPath = null;
                                item = null;
                            }
                            if (ended.equals(repeatingElement))
                            {
                                return row(values);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return null;
        }
        catch (XMLStreamException e)
        {
            throw new DataSourceException(e.getMessage(), e);
        }
    }

    private void put(Map<String, Serializable> values, String itemPath, Map<String, Serializable> item, String path,
            String text) throws DataSourceException
    {
        if (item != null && path.startsWith(itemPath + "/"))
        {
            String relative = path.substring(itemPath.length() + 1);
            for (XMLField child : xpathFields.get(itemPath).getFields())
            {
                if (relative.equals(child.getXpath()) && !item.containsKey(child.getName()))
                {
                    item.put(child.getName(), convert(child, text));
                }
            }
            return;
        }
        XMLField field = xpathFields.get(path);
        if (field != null && (field.getFields() == null || field.getFields().isEmpty()) && !values.containsKey(path))
        {
            values.put(path, convert(field, text));
        }
    }

    /** Adds the record of a repeated element, its values in the order of the fields. */
    @SuppressWarnings("unchecked")
    private void add(Map<String, Serializable> values, String itemPath, Map<String, Serializable> item)
    {
        ArrayList<LinkedHashMap<String, Serializable>> items = (ArrayList<LinkedHashMap<String, Serializable>>) values
                .get(itemPath);
        if (items == null)
        {
            items = new ArrayList<>();
            values.put(itemPath, items);
        }
        LinkedHashMap<String, Serializable> record = new LinkedHashMap<>();
        for (XMLField child : xpathFields.get(itemPath).getFields())
        {
            record.put(child.getName(), item.get(child.getName()));
        }
        items.add(record);
    }

    private List<Serializable> row(Map<String, Serializable> values)
    {
        List<Serializable> row = new ArrayList<>();
        for (String xpath : xpathFields.keySet())
        {
            row.add(values.get(xpath));
        }
        return row;
    }

    private Serializable convert(XMLField field, String text) throws DataSourceException
    {
        String type = field.getType();
        if (type == null || type.equalsIgnoreCase("string"))
        {
            return text;
        }
        try
        {
            return typeConverterFactory.create(String.class, typeManager.getTypeClass(type),
                    FailedTransformationAction.FailDataflow, null, null, options).convert(text);
        }
        catch (TypeConverterException e)
        {
            throw new DataSourceException("Field " + field.getName() + ": " + e.getMessage(), e);
        }
    }

    public XMLField getRootField()
    {
        return rootField;
    }

    /** The fields by their XPath, in the order of the values of a row. */
    public Map<String, XMLField> getXPathFieldsMap()
    {
        return xpathFields;
    }

    /** The XPath of the element each record is read from. */
    public String getRepeatingElement()
    {
        return repeatingElement;
    }
}
