/*
 * Builds the CSV variant of the variable-format reader configuration: the shared base unmarshals
 * the XML element into the class returned here, then this populate adds a line-separator step.
 */
package com.pb.spectrum.edi.variableformat.settings;

import com.g1.cdq.util.xml.MarshallerException;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatCSVDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;

import org.w3c.dom.Element;

public class VariableFormatCSVDataSourceReaderConfigurationBuilder extends VariableFormatDataSourceReaderConfigurationBuilder
{
  /**
   * @param element
   * @throws Exception
   */
  public VariableFormatCSVDataSourceReaderConfigurationBuilder(Element element) throws Exception
  {
    super(element);
   }

  public VariableFormatCSVDataSourceReaderConfiguration createVariableFormatDataSourceReaderConfiguration()
  {
    return new VariableFormatCSVDataSourceReaderConfiguration();
  }

  @Override
  public Class<? extends VariableFormatDataSourceReaderConfiguration> getConfigurationClass()
  {
    return VariableFormatCSVDataSourceReaderConfiguration.class;
  }
  
  @Override
  protected void populate(VariableFormatDataSourceReaderConfiguration configurationBase) throws MarshallerException
  {
    super.populate(configurationBase);
    // The cast holds when build created the object, because build unmarshals into
    // getConfigurationClass, which returns the CSV configuration class.
    VariableFormatCSVDataSourceReaderConfiguration configuration = (VariableFormatCSVDataSourceReaderConfiguration) configurationBase;
    // Runs after super.populate, so the URL handling has already finished; the line separator read
    // from XML is passed back through the hex setter.
    configuration.setLineSeparatorAsHex(configuration.getLineSeparator());
  }
}
