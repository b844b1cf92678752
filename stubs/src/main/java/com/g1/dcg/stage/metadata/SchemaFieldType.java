// Stand-in for the host's schema field type: a nested record of fields.
package com.g1.dcg.stage.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.FIELD)
public class SchemaFieldType extends FieldType
{
    private static final long serialVersionUID = 1L;

    @XmlElementWrapper
    @XmlElementRef(type = Field.class)
    private List<Field> fields = new ArrayList<>();

    public SchemaFieldType()
    {
        super("schema");
    }

    public List<Field> getFields()
    {
        return fields;
    }

    public void setFields(ArrayList<Field> fields)
    {
        this.fields = fields;
    }

    @Override
    public boolean equals(Object o)
    {
        return super.equals(o) && Objects.equals(fields, ((SchemaFieldType) o).fields);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(getName(), fields);
    }

    @Override
    public String toString()
    {
        return "schema" + fields;
    }
}
