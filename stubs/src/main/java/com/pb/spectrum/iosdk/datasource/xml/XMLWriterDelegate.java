// Stand-in for the host's XML writer: writes each record as a repeating element whose children are the
// record's fields. A field is written as the element (or, for a last XPath step @name, the attribute)
// its XPath ends with, its name when it has none; its value as text of the field's type. A field with
// fields of its own writes one element for each record (DataMap) of its value. Null values are left out.
package com.pb.spectrum.iosdk.datasource.xml;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.type.FailedTransformationAction;
import com.g1.dcg.stage.type.TypeConverterException;
import com.g1.dcg.stage.type.TypeConverterFactory;
import com.g1.dcg.stage.type.TypeManager;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.xml.XMLField;
import com.pb.spectrum.iosdk.datasource.stream.xml.XMLNamespaceDetails;

import java.io.Serializable;
import java.io.Writer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.codehaus.stax2.XMLStreamWriter2;

public class XMLWriterDelegate
{
    protected Writer writer;
    protected XMLStreamWriter2 xmlStreamWriter;
    protected String repeatingElement;
    protected long repeatingElementsWritten;

    private final TypeManager typeManager;
    private final TypeConverterFactory typeConverterFactory;
    private final Map<String, Serializable> options;
    private List<Field> fields;
    private XMLNamespaceDetails[] namespaces;

    public XMLWriterDelegate(TypeManager typeManager, TypeConverterFactory typeConverterFactory,
            Map<String, Serializable> options)
    {
        this.typeManager = typeManager;
        this.typeConverterFactory = typeConverterFactory;
        this.options = options;
    }

    public void setFields(List<Field> fields)
    {
        this.fields = fields;
    }

    public void setRepeatingElement(String repeatingElement)
    {
        this.repeatingElement = repeatingElement;
    }

    public void setNamespaces(XMLNamespaceDetails[] namespaces)
    {
        this.namespaces = namespaces;
    }

    /** Declares the namespaces on the element just started (an empty prefix declares the default one). */
    protected void setNamespacesToXmlStreamWriter() throws XMLStreamException
    {
        for (XMLNamespaceDetails namespace : namespaces == null ? new XMLNamespaceDetails[0] : namespaces)
        {
            if (namespace.getPrefix() == null || namespace.getPrefix().isEmpty())
            {
                xmlStreamWriter.setDefaultNamespace(namespace.getUri());
                xmlStreamWriter.writeDefaultNamespace(namespace.getUri());
            }
            else
            {
                xmlStreamWriter.setPrefix(namespace.getPrefix(), namespace.getUri());
                xmlStreamWriter.writeNamespace(namespace.getPrefix(), namespace.getUri());
            }
        }
    }

    public void write(DataMap dataMap) throws DataSourceException
    {
        try
        {
            writeRepeatingElement(repeatingElement, dataMap, fields);
            repeatingElementsWritten++;
        }
        catch (XMLStreamException e)
        {
            throw new DataSourceException(e);
        }
    }

    protected void writeRepeatingElement(String elementName, DataMap data, List<? extends Field> xmlFields)
            throws XMLStreamException, DataSourceException
    {
        xmlStreamWriter.writeStartElement(elementName);
        writeRepeatingElementSubRoutine(elementName, data, xmlFields);
        xmlStreamWriter.writeEndElement();
    }

    /** Writes the fields of the record inside the element just started: attributes first, then elements. */
    protected void writeRepeatingElementSubRoutine(String elementName, DataMap data, List<? extends Field> xmlFields)
            throws XMLStreamException, DataSourceException
    {
        for (Field field : xmlFields)
        {
            String name = nodeName(field);
            if (name.startsWith("@") && data.get(field.getName()) != null)
            {
                xmlStreamWriter.writeAttribute(name.substring(1), text(field, data.get(field.getName())));
            }
        }
        for (Field field : xmlFields)
        {
            String name = nodeName(field);
            Object value = data.get(field.getName());
            if (name.startsWith("@") || value == null)
            {
                continue;
            }
            List<?> values = value instanceof List ? (List<?>) value : Collections.singletonList(value);
            List<XMLField> children = field instanceof XMLField ? ((XMLField) field).getFields() : null;
            for (Object item : values)
            {
                xmlStreamWriter.writeStartElement(name);
                if (children != null && !children.isEmpty() && item instanceof Map)
                {
                    writeRepeatingElementSubRoutine(name, item instanceof DataMap ? (DataMap) item
                            : new DataMap((Map<String, ?>) item), children);
                }
                else
                {
                    xmlStreamWriter.writeCharacters(text(field, item));
                }
                xmlStreamWriter.writeEndElement();
            }
        }
    }

    private static String nodeName(Field field)
    {
        String xpath = field instanceof XMLField ? ((XMLField) field).getXpath() : null;
        return xpath == null || xpath.isEmpty() ? field.getName() : xpath.substring(xpath.lastIndexOf('/') + 1);
    }

    private String text(Field field, Object value) throws DataSourceException
    {
        try
        {
            Class<?> type = field.getType() == null ? String.class : typeManager.getTypeClass(field.getType());
            if (type == String.class || !type.isInstance(value))
            {
                return String.valueOf(value);
            }
            return String.valueOf(typeConverterFactory.create(type, String.class, FailedTransformationAction.FailDataflow,
                    null, null, options).convert((Serializable) value));
        }
        catch (TypeConverterException e)
        {
            throw new DataSourceException("Field " + field.getName() + ": " + e.getMessage(), e);
        }
    }
}
