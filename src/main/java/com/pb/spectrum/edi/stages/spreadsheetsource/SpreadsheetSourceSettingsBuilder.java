/*
 * Turns settings XML into a `SpreadsheetDataSourceReaderConfiguration`. The constructor parses the
 * XML string into a DOM element and throws on malformed XML. `build` unmarshals that element with
 * JAXB, applies the max-rows default, and then has `populate` assemble the URL from protocol,
 * host, port and path. `updateUrl` adds an `input=true` query parameter to that URL.
 */
package com.pb.spectrum.edi.stages.spreadsheetsource;

import com.g1.cdq.util.XMLUtil;
import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.edi.spreadsheet.SpreadsheetDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.util.URLUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/*************************************************************************
 * SpreadsheetSourceSettingsBuilder
 * 
 *************************************************************************/
public class SpreadsheetSourceSettingsBuilder
{
	private Element element;

	public SpreadsheetSourceSettingsBuilder(String dataSourceReaderConfig) throws ParserConfigurationException, SAXException, IOException
	{
		element = XMLUtil.createDocument(dataSourceReaderConfig).getDocumentElement();
	}

	public DataSourceReaderConfiguration build() throws MarshallerException
	{
		 SpreadsheetDataSourceReaderConfiguration configuration;
		try {


			// A new JAXB context is created on every `build` call.
			JAXBContext jc = JAXBContext.newInstance(SpreadsheetDataSourceReaderConfiguration.class);
			Unmarshaller um = jc.createUnmarshaller();
			configuration = (SpreadsheetDataSourceReaderConfiguration) um.unmarshal(element);
			// A max-rows value of zero, whether absent from the XML or explicitly set, is treated
			// as no limit.
			if ( configuration.getMaxRows() == 0 )
			{
				configuration.setMaxRows(Integer.MAX_VALUE);
			}
		
		} catch (JAXBException e) {
			throw new MarshallerException(e);
		}
		populate(configuration);
		return configuration;
	}
	
	/**
	 * Builds the configuration URL from its protocol, host, port and path.
	 * 
	 * @param configuration
	 * @throws MarshallerException
	 */
	protected void populate( SpreadsheetDataSourceReaderConfiguration configuration) throws MarshallerException
	{
		try
		{
			String path = configuration.getPath();
			// Without a path, the URL is left as it was unmarshalled.
			if( path != null ) {
				String protocol = configuration.getProtocol();
				String host = configuration.getHost();
				URL url = URLUtils.createURL(protocol, host, configuration.getPort(), path);
				configuration.setUrl(updateUrl(url));
			}
		}
		catch (MalformedURLException ex)
		{
			throw new MarshallerException(ex);
		}
	}
    private URL updateUrl(URL url) throws MalformedURLException
    {
        // Null guard, in case `createURL` yields no URL.
        if (url == null) return null;
        
        String urlString = url.toString();
        if (urlString.indexOf('?') > 0)
        {
            urlString += "&";
        }
        else
        {
            urlString += "?";
        }
        return new URL (urlString + "input=true");
    }

}
