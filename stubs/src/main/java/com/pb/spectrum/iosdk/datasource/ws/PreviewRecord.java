// Stand-in for the host's record of a preview: its values as text, in field order (null for an empty one).
package com.pb.spectrum.iosdk.datasource.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class PreviewRecord
{
    private List<String> values = new ArrayList<>();

    public PreviewRecord()
    {
    }

    public PreviewRecord(List<Serializable> values)
    {
        for (Serializable value : values)
        {
            this.values.add(value == null ? null : value.toString());
        }
    }

    @XmlElement(nillable = true)
    public List<String> getValues()
    {
        return values;
    }

    public void setValues(List<String> values)
    {
        this.values = values;
    }
}
