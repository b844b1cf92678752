// Stand-in for the host's configuration of a reader of a text stream: where the text is (a URL, or the
// URLs a wildcard path matched), its encoding, and whether each record must have a value per field.
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

@XmlTransient
public abstract class StreamDataSourceReaderConfiguration extends DataSourceReaderConfiguration implements StreamSchema
{
    /** In the XML of configurations that map their fields (a client sends the spreadsheet service the URL). */
    private URL url;
    @XmlTransient
    private List<URL> listOfURLs = new ArrayList<>();
    private String encoding = "UTF-8";
    private boolean strictlyEnforceColumnCount;

    @XmlTransient
    public URL getUrl()
    {
        return url;
    }

    public void setUrl(URL url)
    {
        this.url = url;
    }

    /** The files a wildcard path matched, read one after the other; empty when the URL names one file. */
    @XmlTransient
    public List<URL> getListOfURLs()
    {
        return listOfURLs;
    }

    public void setListOfURLs(ArrayList<URL> listOfURLs)
    {
        this.listOfURLs = listOfURLs;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    public boolean isStrictlyEnforceColumnCount()
    {
        return strictlyEnforceColumnCount;
    }

    public void setStrictlyEnforceColumnCount(boolean strictlyEnforceColumnCount)
    {
        this.strictlyEnforceColumnCount = strictlyEnforceColumnCount;
    }
}
