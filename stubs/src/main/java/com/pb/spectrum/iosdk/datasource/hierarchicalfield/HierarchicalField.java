// Stand-in for the host's field of a hierarchical record: a field whose type is simple, a list or a schema.
package com.pb.spectrum.iosdk.datasource.hierarchicalfield;

import com.pb.spectrum.iosdk.datasource.Field;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class HierarchicalField extends Field
{
    private static final long serialVersionUID = 1L;

    private FieldType fieldType;

    public HierarchicalField()
    {
    }

    @XmlElements({
        @XmlElement(name = "simpleType", type = SimpleFieldType.class),
        @XmlElement(name = "listType", type = ListFieldType.class),
        @XmlElement(name = "schemaType", type = SchemaFieldType.class)
    })
    public FieldType getFieldType()
    {
        return fieldType;
    }

    public void setFieldType(FieldType fieldType)
    {
        this.fieldType = fieldType;
    }
}
