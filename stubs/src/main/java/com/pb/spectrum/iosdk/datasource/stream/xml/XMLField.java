// Stand-in for the host's field of an XML layout: the XPath of the element or attribute (last step @name)
// that holds its value; a field with fields of its own stands for a repeated element, one record each.
package com.pb.spectrum.iosdk.datasource.stream.xml;

import com.pb.spectrum.iosdk.datasource.Field;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class XMLField extends Field
{
    private static final long serialVersionUID = 1L;

    private String xpath;
    private List<XMLField> fields;

    public XMLField()
    {
    }

    public XMLField(String name, String xpath)
    {
        setName(name);
        this.xpath = xpath;
    }

    /** Absolute for the fields of a record, relative to the repeated element for the fields of a field. */
    public String getXpath()
    {
        return xpath;
    }

    public void setXpath(String xpath)
    {
        this.xpath = xpath;
    }

    @XmlElementWrapper(name = "fields")
    @XmlElement(name = "xmlField")
    public List<XMLField> getFields()
    {
        return fields;
    }

    public void setFields(List<XMLField> fields)
    {
        this.fields = fields;
    }
}
