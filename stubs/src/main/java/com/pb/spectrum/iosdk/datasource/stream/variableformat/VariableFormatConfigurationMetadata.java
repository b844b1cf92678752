// Stand-in for the host's description of a tagged file whose schema is to be detected (a web-service
// parameter): where it is, its encoding, its root tag and tag width.
package com.pb.spectrum.iosdk.datasource.stream.variableformat;

import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({VariableFormatCSVConfigurationMetadata.class, VariableFormatFWConfigurationMetadata.class})
public abstract class VariableFormatConfigurationMetadata
{
    private String protocol = "esfile";
    private String host = "localhost";
    private int port = -1;
    private String path;
    private String encoding = "UTF-8";
    private String rootTag;
    private int tagWidth;
    private boolean strictlyEnforceColumnCount;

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

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public String getRootTag()
    {
        return rootTag;
    }

    public void setRootTag(String rootTag)
    {
        this.rootTag = rootTag;
    }

    public int getTagWidth()
    {
        return tagWidth;
    }

    public void setTagWidth(int tagWidth)
    {
        this.tagWidth = tagWidth;
    }

    public boolean isStrictlyEnforceColumnCount()
    {
        return strictlyEnforceColumnCount;
    }

    public void setStrictlyEnforceColumnCount(boolean strictlyEnforceColumnCount)
    {
        this.strictlyEnforceColumnCount = strictlyEnforceColumnCount;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + protocol + "://" + host + (port < 0 ? "" : ":" + port)
                + (path != null && path.startsWith("/") ? "" : "/") + path + ", rootTag=" + rootTag + ", tagWidth="
                + tagWidth + "]";
    }
}
