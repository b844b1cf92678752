/*
 * Line-separated variant built on the fixed-width builder: it swaps in its own configuration class
 * for unmarshalling and adds one populate step after the shared URL handling.
 */
package com.pb.spectrum.edi.variableformat.settings;

import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatLSDataSourceReaderConfiguration;

import org.w3c.dom.Element;

public class VariableFormatLSDataSourceReaderConfigurationBuilder extends VariableFormatFWDataSourceReaderConfigurationBuilder
{

  /**
   * @param element
   * @throws Exception
   */
  public VariableFormatLSDataSourceReaderConfigurationBuilder(Element element) throws Exception
  {
    super(element);
  }

  @Override
  public Class<? extends VariableFormatDataSourceReaderConfiguration> getConfigurationClass()
  {
    return VariableFormatLSDataSourceReaderConfiguration.class;
  }

  @Override
  protected void populate(VariableFormatDataSourceReaderConfiguration configurationBase) throws MarshallerException
  {
    super.populate(configurationBase);
    // The cast holds for objects made by build, because build unmarshals into the class returned
    // by getConfigurationClass.
    VariableFormatLSDataSourceReaderConfiguration configuration = (VariableFormatLSDataSourceReaderConfiguration) configurationBase;
    // Runs after super.populate, so URL setup is done; the separator read from XML is passed back
    // through the hex setter, as in the CSV builder.
    configuration.setLineSeparatorAsHex(configuration.getLineSeparator());
  }
  
  
}
