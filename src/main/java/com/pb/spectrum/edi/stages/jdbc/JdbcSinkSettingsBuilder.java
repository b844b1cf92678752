/*
 * Turns sink settings XML into a JdbcDataSourceWriterConfiguration. The constructor hands the XML
 * to the base builder and checks it against the sink_settings.xsd schema resource.
 * createConfiguration then passes the inherited root element to
 * JdbcDataSourceWriterConfigurationBuilder.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.g1.cdq.util.xml.SchemaValidator;
import com.pb.spectrum.edi.jdbc.settings.JdbcDataSourceWriterConfigurationBuilder;
import com.pb.spectrum.iosdk.datasource.AbstractSettingsBuilder;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

/**
 * Build the JDBC sink settings.
 * 
 */
public class JdbcSinkSettingsBuilder extends AbstractSettingsBuilder
{
    private static final String XML_SCHEMA_PATH = "com/pb/spectrum/edi/stages/jdbc/sink_settings.xsd";

    public JdbcSinkSettingsBuilder(String xml) throws Exception
    {
        super(xml);
        SchemaValidator validator = new SchemaValidator();
        validator.validate(xml, XML_SCHEMA_PATH);
    }

    public JdbcDataSourceWriterConfiguration createConfiguration() throws Exception
    {
        JdbcDataSourceWriterConfigurationBuilder builder = new JdbcDataSourceWriterConfigurationBuilder(element);
        // The cast assumes the delegate builder returns a JDBC writer configuration.
        return (JdbcDataSourceWriterConfiguration) builder.build();
    }
}
