// Stand-in for the host's namespace declaration of an XML layout: a prefix (empty for the default
// namespace) and its URI.
package com.pb.spectrum.iosdk.datasource.stream.xml;

import java.io.Serializable;

public class XMLNamespaceDetails implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String prefix;
    private String uri;

    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public String getUri()
    {
        return uri;
    }

    public void setUri(String uri)
    {
        this.uri = uri;
    }
}
