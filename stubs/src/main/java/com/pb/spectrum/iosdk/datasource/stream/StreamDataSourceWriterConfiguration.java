// Stand-in for the host's configuration of a writer of a text stream: where the text goes and its encoding.
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;

import java.net.URL;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class StreamDataSourceWriterConfiguration extends DataSourceWriterConfiguration implements StreamSchema
{
    @XmlTransient
    private URL url;
    private String encoding = "UTF-8";
    private String fieldMultiFile;

    @XmlTransient
    public URL getUrl()
    {
        return url;
    }

    public void setUrl(URL url)
    {
        this.url = url;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    /** With multiple files on, the field whose value names the file each record goes to. */
    public String getFieldMultiFile()
    {
        return fieldMultiFile;
    }

    public void setFieldMultiFile(String fieldMultiFile)
    {
        this.fieldMultiFile = fieldMultiFile;
    }
}
