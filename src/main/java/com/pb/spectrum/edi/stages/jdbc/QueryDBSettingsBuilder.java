/*
 * Checks settings XML against the QueryDB schema and builds a queryable JDBC reader configuration
 * from the parsed element. Construction validates the XML, and createReaderConfiguration then uses
 * the element held by the superclass.
 */
package com.pb.spectrum.edi.stages.jdbc;

import com.g1.cdq.util.xml.SchemaValidator;
import com.pb.spectrum.edi.jdbc.settings.JdbcQueryableDataSourceReaderConfigurationBuilder;
import com.pb.spectrum.iosdk.datasource.AbstractSettingsBuilder;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;

public class QueryDBSettingsBuilder extends AbstractSettingsBuilder {
    private static final String XML_SCHEMA_PATH = "com/pb/spectrum/edi/stages/jdbc/querydb_settings.xsd";

    /**
     * Throws when the XML does not match querydb_settings.xsd, so no builder exists for invalid
     * settings.
     */
    public QueryDBSettingsBuilder(String xml) throws Exception {
        super(xml);
        SchemaValidator validator = new SchemaValidator();
        validator.validate( xml, XML_SCHEMA_PATH );
    }

    /**
     * QueryDBSettings casts this result to a queryable JDBC configuration.
     */
    public DataSourceReaderConfiguration createReaderConfiguration() throws  Exception
    {
        JdbcQueryableDataSourceReaderConfigurationBuilder builder = new JdbcQueryableDataSourceReaderConfigurationBuilder( element );
        return builder.build();
    }
}
