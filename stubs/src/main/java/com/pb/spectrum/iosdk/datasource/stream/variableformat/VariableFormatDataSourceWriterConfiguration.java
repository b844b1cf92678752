// Stand-in for the host's configuration of a writer of a tagged (variable-format) file: where the file is
// (protocol, host, port, path; the settings builder makes the URL), whether to append, its root tag, tag
// width and fields (a field's name is read from the record, its output name is the tag written).
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceWriterConfiguration;

import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@XmlSeeAlso({TagField.class, TagFWField.class})
public abstract class VariableFormatDataSourceWriterConfiguration extends StreamDataSourceWriterConfiguration
        implements VariableFormatSchema
{
    private String protocol = "esfile";
    private String host = "localhost";
    private int port = -1;
    private String path;
    private boolean append;
    private String rootTag;
    private int tagWidth;

    @Override
    @XmlElementWrapper(name = "fields")
    @XmlElementRef(type = Field.class)
    public List<Field> getFields()
    {
        return super.getFields();
    }

    @Override
    public void setFields(List<Field> fields)
    {
        super.setFields(fields);
    }

    public String getProtocol()
    {
        return protocol;
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public boolean isAppend()
    {
        return append;
    }

    public void setAppend(boolean append)
    {
        this.append = append;
    }

    @Override
    public String getRootTag()
    {
        return rootTag;
    }

    public void setRootTag(String rootTag)
    {
        this.rootTag = rootTag;
    }

    @Override
    public int getTagWidth()
    {
        return tagWidth;
    }

    public void setTagWidth(int tagWidth)
    {
        this.tagWidth = tagWidth;
    }
}
