// Stand-in for the host's data-source field: a name and a Spectrum type name.
package com.pb.spectrum.iosdk.datasource;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement
@XmlSeeAlso(TransposeField.class)
public class Field implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final String TYPE_DATE = "date";
    public static final String TYPE_TIME = "time";
    public static final String TYPE_DATETIME = "datetime";

    private String name;
    private String type;

    public Field()
    {
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    public boolean equals(Object o)
    {
        return o != null && o.getClass() == getClass() && Objects.equals(name, ((Field) o).name)
                && Objects.equals(type, ((Field) o).type);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(name, type);
    }

    @Override
    public String toString()
    {
        return name + ":" + type;
    }
}
