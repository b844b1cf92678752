package com.pb.spectrum.edi.variableformat;

import com.pb.spectrum.edi.variableformat.settings.VariableFormatCSVDataSourceReaderConfigurationBuilder;
import com.pb.spectrum.edi.variableformat.settings.VariableFormatDataSourceReaderConfigurationBuilder;
import com.pb.spectrum.edi.variableformat.settings.VariableFormatFWDataSourceReaderConfigurationBuilder;
import com.pb.spectrum.edi.variableformat.settings.VariableFormatLSDataSourceReaderConfigurationBuilder;

import org.w3c.dom.Element;

/**
 * This class provides the factory implementation to find out the
 * {@link VariableFormatDataSourceReaderConfigurationBuilder} object.
 */
public class VariableSourceConfigurationBuilderFactoryImpl {

    /**
     * Create configuration builder for the schema configuration abstract class.
     * @param element the element for which the builder is to be built.
     * @return the configuration builder for this element.
     * @throws Exception
     */
    public static VariableFormatDataSourceReaderConfigurationBuilder createConfigurationBuilder(Element element)
            throws Exception {
        VariableFormatDataSourceReaderConfigurationBuilder builder = null;
        // getLocalName is null for elements from a DOM that is not namespace aware. In that case
        // no builder is chosen.
        if (element.getLocalName() != null) {
            // Names are matched by substring. The checks run in the order CSV, FW, LS, and the
            // first match wins.
            if (element.getLocalName().contains("variableFormatCSVDataSourceReaderConfiguration")) {
                builder = new VariableFormatCSVDataSourceReaderConfigurationBuilder(element);
            } else if (element.getLocalName().contains("variableFormatFWDataSourceReaderConfiguration")) {
                builder = new VariableFormatFWDataSourceReaderConfigurationBuilder(element);
            } else if (element.getLocalName().contains("variableFormatLSDataSourceReaderConfiguration")) {
                builder = new VariableFormatLSDataSourceReaderConfigurationBuilder(element);
            }
        }
        // Returns null when no name matches, so callers must check for null.
        return builder;
    }
}
