package com.pb.spectrum.edi.stages.jdbc;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.iosdk.datasource.jdbc.JdbcDataSourceWriterConfiguration;

/**
 * Contains the annotated fields/methods to implement a mixin for {@link JdbcSinkSettings}. A mixin is used to work with
 * the Jackson JSON object mapper library in a manner not intended by the annotated class.
 * 
 */
public class JdbcSinkSettingsMixin
{
    /**
    * The metadata for the JDBC data source writer.
    */
    @JsonProperty
    private JdbcDataSourceWriterConfiguration dataSourceWriterConfiguration;
}
