// Stand-in for the host's base of every writer configuration: the fields written.
package com.pb.spectrum.iosdk.datasource;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public class DataSourceWriterConfiguration
{
    @XmlTransient
    private List<Field> fields = new ArrayList<>();

    public List<Field> getFields()
    {
        return fields;
    }

    public void setFields(List<Field> fields)
    {
        this.fields = fields;
    }
}
