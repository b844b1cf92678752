// Stand-in for the host's field type: a simple type by name (string, integer, long, float, double,
// boolean, bigdecimal, date, time, datetime), or a list or schema (subclasses).
package com.g1.dcg.stage.metadata;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class FieldType implements Serializable
{
    private static final long serialVersionUID = 1L;

    @XmlAttribute
    private String name;

    public FieldType()
    {
    }

    public FieldType(String name)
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

    public boolean checkEquivalent(FieldType other)
    {
        return equals(other);
    }

    @Override
    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass() && Objects.equals(name, ((FieldType) o).name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(name);
    }

    @Override
    public String toString()
    {
        return name;
    }
}
