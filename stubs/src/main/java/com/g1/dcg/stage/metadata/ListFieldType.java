// Stand-in for the host's list field type: a list of values of one element type.
package com.g1.dcg.stage.metadata;

import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

@XmlAccessorType(XmlAccessType.FIELD)
public class ListFieldType extends FieldType
{
    private static final long serialVersionUID = 1L;

    @XmlElements({
        @XmlElement(name = "type", type = FieldType.class),
        @XmlElement(name = "listType", type = ListFieldType.class),
        @XmlElement(name = "schemaType", type = SchemaFieldType.class)
    })
    private FieldType fieldType;

    public ListFieldType()
    {
        super("list");
    }

    public FieldType getFieldType()
    {
        return fieldType;
    }

    public void setFieldType(FieldType fieldType)
    {
        this.fieldType = fieldType;
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o) && Objects.equals(fieldType, ((ListFieldType) o).fieldType);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getName(), fieldType);
    }

    @Override
    public String toString()
    {
        return "list<" + fieldType + ">";
    }
}
