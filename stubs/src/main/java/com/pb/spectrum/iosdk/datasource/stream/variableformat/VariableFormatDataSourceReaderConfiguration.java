// Stand-in for the host's configuration of a reader of a tagged (variable-format) file: where the file is
// (protocol, host, port, path; the settings builder makes the URL), its root tag, tag width and fields.
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

import com.pb.spectrum.iosdk.datasource.Field;
import com.pb.spectrum.iosdk.datasource.stream.StreamDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.util.URLUtils;

import java.net.MalformedURLException;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
@XmlSeeAlso({TagField.class, TagFWField.class})
public abstract class VariableFormatDataSourceReaderConfiguration extends StreamDataSourceReaderConfiguration
        implements VariableFormatSchema
{
    private String protocol = "esfile";
    private String host = "localhost";
    private int port = -1;
    private String path;
    private String rootTag;
    private int tagWidth;

    protected VariableFormatDataSourceReaderConfiguration()
    {
    }

    /** A configuration of the file the metadata describes, with its URL. */
    protected VariableFormatDataSourceReaderConfiguration(VariableFormatConfigurationMetadata metadata)
    {
        protocol = metadata.getProtocol();
        host = metadata.getHost();
        port = metadata.getPort();
        path = metadata.getPath();
        rootTag = metadata.getRootTag();
        tagWidth = metadata.getTagWidth();
        setEncoding(metadata.getEncoding());
        setStrictlyEnforceColumnCount(metadata.isStrictlyEnforceColumnCount());
        try
        {
            setUrl(path == null ? null : URLUtils.createURL(protocol, host, port, path));
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /** The text a hexadecimal string (0D0A) stands for; a string that is not hexadecimal stays as it is. */
    static String fromHex(String hex)
    {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]+"))
        {
            return hex;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2)
        {
            text.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return text.toString();
    }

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
