// Stand-in for the host's field of a tagged (variable-format) file: its name, the name it is output under,
// its path in the record, and its type (a string unless set).
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

import com.pb.spectrum.iosdk.datasource.hierarchicalfield.HierarchicalField;
import com.pb.spectrum.iosdk.datasource.hierarchicalfield.SimpleFieldType;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TagField extends HierarchicalField
{
    private static final long serialVersionUID = 1L;

    private String outputName;
    private String path;

    public TagField()
    {
        setFieldType(new SimpleFieldType("string"));
    }

    public TagField(String name, String outputName, String path)
    {
        this();
        setName(name);
        this.outputName = outputName;
        this.path = path;
    }

    public String getOutputName()
    {
        return outputName;
    }

    public void setOutputName(String outputName)
    {
        this.outputName = outputName;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }
}
