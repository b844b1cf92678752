/*
 * Turns an XML element into a CSV writer configuration with JAXB, then fills in the derived
 * values. First, populate passes the line separator through the hex setter. Then, when a path is
 * present, it builds a URL from protocol, host, port and path and adds query parameters marking
 * the request as output and carrying the append flag.
 */
package com.pb.spectrum.edi.variableformat.settings;

import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.iosdk.datasource.AbstractDataSourceWriterConfigurationBuilder;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVDataSourceWriterConfiguration;
import com.pb.spectrum.iosdk.datasource.util.URLUtils;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Element;

public class VariableFormatCSVDataSourceWriterConfigurationBuilder extends AbstractDataSourceWriterConfigurationBuilder
{
  /**
   * @param element
   */
  public VariableFormatCSVDataSourceWriterConfigurationBuilder(Element element)
  {
    super(element);
  }

  public DataSourceWriterConfiguration build() throws MarshallerException
  {
    VariableFormatCSVDataSourceWriterConfiguration configuration;
    try
    {
      JAXBContext context = JAXBContext.newInstance(VariableFormatCSVDataSourceWriterConfiguration.class);
      Unmarshaller unMarshaller = context.createUnmarshaller();
      // The cast assumes the element maps to the CSV writer configuration class named in the JAXB
      // context.
      configuration = (VariableFormatCSVDataSourceWriterConfiguration) unMarshaller.unmarshal(element);
    }
    catch (JAXBException e)
    {
      throw new MarshallerException(e); //JAXB did not work
    }
    
    // Runs only after unmarshalling, because it reads path, protocol, host, port and append from
    // the unmarshalled object.
    populate(configuration);
    return configuration;
  }

  public void populate(VariableFormatCSVDataSourceWriterConfiguration configuration) throws MarshallerException
  {
    super.populate(configuration);
    configuration.setLineSeparatorAsHex(configuration.getLineSeparator());
    
    try
    {
      String path = configuration.getPath();
      // Without a path, the URL is left as unmarshalled and no query parameters are added.
      if (path != null)
      {
        String protocol = configuration.getProtocol();
        String host = configuration.getHost();
        URL url = URLUtils.createURL(protocol, host, configuration.getPort(), path);
        configuration.setUrl(updateUrl(url, configuration.isAppend()));
      }
    }
    catch (MalformedURLException ex)
    {
      // Wrapping keeps MarshallerException the only checked exception callers of build or populate
      // have to handle.
      throw new MarshallerException(ex);
    }    
  }
  
  /**
    * Creates a new URL which can be used to distinguish a read request from a write request
    * 
    * @param url
    * @param append
    * @return updated URL with the input and append parameter
    * @throws MalformedURLException
  */
  private URL updateUrl(URL url, boolean append) throws MalformedURLException
  {
    String urlString = url.toString();
    // An existing query needs "&" before the new parameters: "file:/out.csv?x=1" becomes
    // "file:/out.csv?x=1&input=false&append=true", while "file:/out.csv" becomes
    // "file:/out.csv?input=false&append=true".
    if (urlString.indexOf('?') > 0)
      urlString += "&";
    else
      urlString += "?";

    return new URL(urlString + "input=false" + "&append=" + append);
  }
}
