// Stand-in for the host's schema field (name, type, required), JAXB-bindable.
package com.g1.dcg.stage.metadata;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Field implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;

    @XmlElements({
        @XmlElement(name = "type", type = FieldType.class),
        @XmlElement(name = "listType", type = ListFieldType.class),
        @XmlElement(name = "schemaType", type = SchemaFieldType.class)
    })
    private FieldType type;

    private boolean required;

    public Field()
    {
    }

    public Field(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public FieldType getType()
    {
        return type;
    }

    public void setType(FieldType type)
    {
        this.type = type;
    }

    public boolean getRequired()
    {
        return required;
    }

    public void setRequired(boolean required)
    {
        this.required = required;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Field) || o.getClass() != getClass())
        {
            return false;
        }
        Field that = (Field) o;
        return Objects.equals(name, that.name) && Objects.equals(type, that.type) && required == that.required;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(name, type, required);
    }

    @Override
    public String toString()
    {
        return name + ":" + type;
    }
}
