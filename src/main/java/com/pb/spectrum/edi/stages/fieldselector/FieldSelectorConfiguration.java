package com.pb.spectrum.edi.stages.fieldselector;

import com.g1.dcg.stage.metadata.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The field selector configuration: the fields of the input schema, each marked required or not,
 * and whether fields not listed pass through.
 * 
 */
@XmlRootElement
@XmlType(name = "FieldSelectorConfiguration")
@XmlAccessorType(XmlAccessType.FIELD)
public class FieldSelectorConfiguration
{
    private boolean includeNewFieldsByDefault;
    
    @XmlElementWrapper
    @XmlElementRef(type = Field.class)
    private List<Field> fields = new ArrayList<Field>();

    public boolean getIncludeNewFieldsByDefault()
    {
        return includeNewFieldsByDefault;
    }

    public void setIncludeNewFieldsByDefault(boolean includeNewFieldsByDefault)
    {
        this.includeNewFieldsByDefault = includeNewFieldsByDefault;
    }

    public List<Field> getFields()
    {
        return fields;
    }

    public void setFields(List<Field> fields)
    {
        this.fields = fields;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof FieldSelectorConfiguration))
        {
            return false;
        }
        FieldSelectorConfiguration that = (FieldSelectorConfiguration) o;
        return includeNewFieldsByDefault == that.includeNewFieldsByDefault && Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(includeNewFieldsByDefault, fields);
    }
}
