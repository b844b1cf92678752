// Stand-in for the host's type of a hierarchical field: a simple type, a list or a schema, by name.
package com.pb.spectrum.iosdk.datasource.hierarchicalfield;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class FieldType implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;

    protected FieldType()
    {
    }

    protected FieldType(String name)
    {
        this.name = name;
    }

    @XmlAttribute
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
