/*
 * Checks settings XML against the source-settings schema and turns the parsed element into a JDBC
 * reader configuration. The constructor does the parsing and validation, and createConfiguration
 * builds from the element left by the superclass.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.g1.cdq.util.xml.SchemaValidator;
import com.pb.spectrum.edi.jdbc.settings.JdbcDataSourceReaderConfigurationBuilder;
import com.pb.spectrum.iosdk.datasource.AbstractSettingsBuilder;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceReaderConfiguration;

public class JdbcSourceSettingsBuilder extends  AbstractSettingsBuilder {
    private static final String XML_SCHEMA_PATH = "com/pb/spectrum/edi/stages/jdbc/source_settings.xsd";

    /**
     * Throws if the XML fails the schema at XML_SCHEMA_PATH, so no builder exists for invalid
     * settings.
     */
    public JdbcSourceSettingsBuilder(String xml) throws Exception {
        super(xml);
        SchemaValidator validator = new SchemaValidator();
        validator.validate( xml, XML_SCHEMA_PATH );
    }

    /**
     * The cast assumes the shared builder returns a JDBC reader configuration for this element.
     */
    public JdbcDataSourceReaderConfiguration createConfiguration() throws Exception
    {
        JdbcDataSourceReaderConfigurationBuilder builder = new JdbcDataSourceReaderConfigurationBuilder(element);
        return (JdbcDataSourceReaderConfiguration) builder.build();
    }
}
