/*
 * Selects the fixed-width reader configuration class for the shared build and adds no population
 * step of its own. The line-separator builder extends this class and reuses its constructor.
 */
package com.pb.spectrum.edi.variableformat.settings;

import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatDataSourceReaderConfiguration;
import com.pb.spectrum.iosdk.datasource.stream.variableformat.VariableFormatFWDataSourceReaderConfiguration;

import org.w3c.dom.Element;

public class VariableFormatFWDataSourceReaderConfigurationBuilder extends VariableFormatDataSourceReaderConfigurationBuilder
{
  /**
   * @param element
   * @throws Exception
   */
  public VariableFormatFWDataSourceReaderConfigurationBuilder(Element element) throws Exception
  {
    super(element);
  }

  @Override
  public Class<? extends VariableFormatDataSourceReaderConfiguration> getConfigurationClass()
  {
    return VariableFormatFWDataSourceReaderConfiguration.class;
  }
}
