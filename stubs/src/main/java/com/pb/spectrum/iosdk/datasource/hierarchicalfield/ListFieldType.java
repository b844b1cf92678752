// Stand-in for the host's list field type: a list of values of one field type.
package com.pb.spectrum.iosdk.datasource.hierarchicalfield;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

public class ListFieldType extends FieldType
{
    private static final long serialVersionUID = 1L;

    private FieldType fieldType;

    public ListFieldType()
    {
    }

    public ListFieldType(String name, FieldType fieldType)
    {
        super(name);
        this.fieldType = fieldType;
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
