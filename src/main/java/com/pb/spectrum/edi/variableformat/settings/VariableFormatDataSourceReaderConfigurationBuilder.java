/*
 * Shared builder for variable-format reader configurations. build asks the subclass for the
 * concrete class, has JAXB unmarshal the XML element into it, and then calls populate. When a path
 * is set, populate builds a URL from protocol, host, port and path and tags it with input=true. If
 * the path contains * or ?, it also lists matching files on the local file system and stores one
 * URL per match. Subclasses override populate to add format-specific steps after calling this one.
 */
package com.pb.spectrum.edi.variableformat.settings;

import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.iosdk.datasource.AbstractDataSourceReaderConfigurationBuilder;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.util.URLUtils;

import java.io.File;
import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.w3c.dom.Element;

public abstract class VariableFormatDataSourceReaderConfigurationBuilder extends AbstractDataSourceReaderConfigurationBuilder
{
  private static final String LOCALHOST = "localhost";
  
  /**
   * @param element
   * @throws Exception 
   */
  public VariableFormatDataSourceReaderConfigurationBuilder(Element element) throws Exception
  {
    super(element);
  }
  
  public DataSourceReaderConfiguration build() throws MarshallerException
  {
    VariableFormatDataSourceReaderConfiguration configuration;
    try
    {
      // The JAXB context is created per call for whichever class the subclass returns, so each
      // subclass gets its own configuration type.
      JAXBContext context = JAXBContext.newInstance(getConfigurationClass());
      Unmarshaller unmarshaller = context.createUnmarshaller();
      configuration = (VariableFormatDataSourceReaderConfiguration) unmarshaller.unmarshal(element);
    }
    catch (JAXBException e)
    {
      throw new MarshallerException(e); //JAXB did not work
    }
    
    populate(configuration);
    return configuration;
  }
  
  public abstract Class<? extends VariableFormatDataSourceReaderConfiguration> getConfigurationClass();
  
  protected void populate(VariableFormatDataSourceReaderConfiguration configuration) throws MarshallerException
  {
    try
    {
      String path = configuration.getPath();
      // With no path, neither the URL nor the URL list is set.
      if (path != null)
      {
        String protocol = configuration.getProtocol();
        String host = configuration.getHost();
        URL url = URLUtils.createURL(protocol, host, configuration.getPort(), path);
        configuration.setUrl(updateUrl(url));
        // Both URL and list are set for a wildcard path: the URL keeps the pattern itself, and the
        // list holds each concrete match.
        if (containsWildCardChars(path))
        {
          // generate the list of URLs
          configuration.setListOfURLs(generateURLs(configuration));
        }
      }
    }
    catch (MalformedURLException ex)
    {
      throw new MarshallerException(ex);
    }
  }

  /**
   * Creates a new URL which can be used to distinguish a read request from a write request
   * 
   * @param url
   * @return updated URL with the input parameter
   * @throws MalformedURLException 
   */
  private URL updateUrl(URL url) throws MalformedURLException
  {
    if (url == null)
      return null;
    
    String urlString = url.toString();
    // An existing query gets "&" added, otherwise "?": "file:/in.txt" becomes
    // "file:/in.txt?input=true".
    if (urlString.indexOf('?') > 0)
      urlString += "&";
    else
      urlString += "?";

    return new URL(urlString + "input=true");
  }
  
  private ArrayList<URL> generateURLs(VariableFormatDataSourceReaderConfiguration configuration) throws MalformedURLException
  {
    ArrayList<URL> listOfURLs = new ArrayList<URL>();
    String path = configuration.getPath();
    
    String protocol = configuration.getProtocol();
    String host = configuration.getHost();
    int port = configuration.getPort();
    
    // generate the filePath and fileName from the given path variable
    path = path.replace('\\', '/');
    // The path is split at the last slash after backslashes are turned into slashes:
    // "data\in*.txt" gives dir "data" and filename "in*.txt", so a match in1.txt yields path
    // "/data/in1.txt".
    int index = path.lastIndexOf('/');
    String dir = index < 0 ? "" : path.substring(0, index);
    String filename = path.substring(index + 1);
    // A path with no slash has an empty dir, so the root directory "/" is searched for the
    // pattern.
    File[] files = getAllFiles(dir.isEmpty() ? "/" : dir, filename);
    for (File file : files)
    {
      path = "/" + dir + "/" + file.getName();
      // The host is LOCALHOST rather than the configured host, because the matches were found by
      // listing this machine's file system.
      listOfURLs.add(URLUtils.createURL(protocol, LOCALHOST, port, path));
    }    
    
    return listOfURLs;
  }
  
  private File[] getAllFiles(String location, String fileName)
  {
    File dir = new File(location);
    // The filter matches the file name against the * and ? pattern; only entries in that one
    // directory are checked.
    FileFilter fileFilter = new WildcardFileFilter(fileName);
    File[] files = dir.listFiles(fileFilter);
    // listFiles returns null when the directory cannot be read
    return files != null ? files : new File[0];
  }
  
  //Returns true if a string contains wild card characters. False otherwise
  private boolean containsWildCardChars(String filename)
  {
    // Looks at the whole path, so a * or ? anywhere in it turns on wildcard listing.
    return (filename.contains("*") || filename.contains("?"));
  }
  
}
